package com.melderel.ev.event;

/**
 * Carries the call mode and conference number once a call is connected; both fields can be changed
 * after construction through the setters.
 */
public class ConnectedEvent {
    /**
     *            The flag indicate audioonly or not.
     */
    private boolean isAudioOnly; 
    /**
     *            The number of conference.
     */
    private String conferenceNumber; 
    
    /**
     *              Returns the mode of the call.
     * @return      True if the conference is audio only,otherwise return false.
     *
     */
    public boolean isAudioOnly() {
		return isAudioOnly;
	}

    
	/**
	 * Only updates this event instance; a value already delivered to subscribers is not re-sent.
	 */
	public void setAudioOnly(boolean isAudioOnly) {
		this.isAudioOnly = isAudioOnly;
	}
    

    /**
     *              Returns conferenceNumber.
     *
     * @return      the number of conference.
     */
	public String getConferenceNumber() {
		return conferenceNumber;
	}

	public void setConferenceNumber(String conferenceNumber) {
		this.conferenceNumber = conferenceNumber;
	}

	/**
     * Creates a new {@code ConnectedEvent} object.
     *
     * @param   isAudioOnly
     *          The flag indicate audioonly or not.
     */
	public ConnectedEvent(boolean isAudioOnly,String conferenceNumber) {
		this.isAudioOnly = isAudioOnly;
		this.conferenceNumber = conferenceNumber;
	}
	
	/**
	 * Used for logging, so a null conference number prints as "null".
	 */
	@Override
	public String toString() {
		return "ConnectedEvent{" +
				"isAudioOnly=" + isAudioOnly +
				", conferenceNumber='" + conferenceNumber + '\'' +
				'}';
	}
}
