package com.melderel.ev.event;

/**
 * Holds the login session's user fields. userId is a primitive long and defaults to 0 rather than
 * null.
 */
public class UserInfoEvent {
    /**
     * The username of user's login session.
     */
    private String username;

    /**
     * The display name of user's login session.
     */
    private String displayName;

    /**
     * The phone number of user's login session.
     */
    private String phone;

    /**
     * The cell phone number of user's login session.
     */
    private String cellphone;

    /**
     * The email of user's login session.
     */
    private String email;

    /**
     * The UserId of user's login session.
     */
    private long userId;
	
	/**
     * The CallNumber of user's login session.
     */
    private String callNumber;
    
    /**
     * The VMR of user's login session.
     */
    private String vmr;
    
    
	public String getCallNumber() {
		return callNumber;
	}

	public void setCallNumber(String callNumber) {
		this.callNumber = callNumber;
	}

	public long getUserId() {
		return userId;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}


	public String getVmr() {
		return vmr;
	}

	public void setVmr(String vmr) {
		this.vmr = vmr;
	}

	/**
	 * Creates a new {@code UserInfoEvent} object.
	 *
	 * @param   username
	 *          The username of user's login session.
	 * @param   displayName
	 *          The display name of user's login session.
	 * @param   cellphone
	 *          The cellphone number of user's login session.
	 * @param   phone
	 *          The phone number of user's login session.
	 * @param   email
	 *          The email of user's login session.
	 * @param   userId
	 *          The userId of user's login session.
	 * @param	callNumber
	 *          The callNumber of user's login session.
	 * @param	vmr
	 *          The vmr of user's VMR session.
	 */
	public UserInfoEvent(String username, String displayName, String cellphone,
						 String phone, String email, long userId,String callNumber,String vmr) {
		// Constructor order is cellphone before phone, the reverse of the field declarations, so
		// positional arguments must follow this signature.
		this.username = username;
		this.displayName = displayName;
		this.cellphone = cellphone;
		this.phone = phone;
		this.email = email;
		this.userId = userId;
		this.callNumber = callNumber;
		this.vmr = vmr;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getCellphone() {
		return cellphone;
	}

	public void setCellphone(String cellphone) {
		this.cellphone = cellphone;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	/**
	 * The output lists every field, including phone numbers and email, so logging it exposes them.
	 */
	@Override
	public String toString() {
		return "UserInfoEvent{" +
				"username='" + username + '\'' +
				", displayName='" + displayName + '\'' +
				", phone='" + phone + '\'' +
				", cellphone='" + cellphone + '\'' +
				", email='" + email + '\'' +
				", callNumber='" + callNumber + '\'' +
				", userId=" + userId +
				", vmr='" + vmr + '\'' +
				'}';
	}
}
