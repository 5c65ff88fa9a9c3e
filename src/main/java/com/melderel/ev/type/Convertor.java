/*
 * Turns REST models into app-side types and builds full avatar URLs from them. Each avatar path
 * goes through the private getAvatarUrl. That method splits off a "?v=" stamp, prefixes the server
 * web URL from LoginSetting, and passes the stamp to AvatarLoader.pullOutOfCacheIfChanged so a
 * changed image is evicted from the image caches. Each from overload copies fields one by one and
 * returns null for a null input.
 */
package com.melderel.ev.type;

import com.melderel.ev.api.model.RestContact;
import com.melderel.ev.api.model.RestEndpoint;
import com.melderel.ev.api.model.RestParticipant;
import com.melderel.ev.api.model.RestUser;
import com.melderel.ev.login.LoginSetting;
import com.melderel.ev.utils.AvatarLoader;

public class Convertor {

    public static String getAvatarUrl(RestContact contact) {
        if (contact != null) {
            return getAvatarUrl(contact.getUserId(), contact.getImageURL());
        } else {
            return null;
        }
    }

    public static String getAvatarUrl(RestUser restUser) {
        if (restUser != null) {
            return getAvatarUrl(restUser.getId(), restUser.getImageURL());
        } else {
            return null;
        }
    }

    /**
     * Participants carry no image path, so one is built from the user id with the current time as
     * the stamp. That stamp differs from the stored one whenever the clock has moved since the
     * last call, so the cached avatar is evicted again.
     */
    public static String getAvatarUrl(RestParticipant restParticipant) {
        if (restParticipant != null) {
            String tempUrl = "/userFiles/avatar/" + restParticipant.getUserId() + ".jpg?v=" + System.currentTimeMillis();
            return getAvatarUrl(restParticipant.getUserId(), tempUrl);
        } else {
            return null;
        }
    }


    /**
     * Returns null for a null path. Example: "/userFiles/avatar/42.jpg?v=1700" splits into path
     * "/userFiles/avatar/42.jpg" and stamp 1700. A path with no "?", or one starting with "?",
     * gets stamp -1 and skips the cache check. Text after "?v=" must be a plain number, or
     * Long.parseLong throws NumberFormatException.
     */
    private static String getAvatarUrl(long id, String imageURL) {
        if (imageURL != null) {
            Long imageId;
            int i = imageURL.indexOf("?");
            if (i > 0) {
                String imagePath = imageURL.substring(0, i);
                // skip "?v=" to read the modification stamp
                String cache_id = imageURL.substring(3 + i);
                imageId = Long.parseLong(cache_id);
                imageURL = imagePath;
            } else {
                imageId = -1L;
            }
            // The stamp is left out of the returned URL, so the image cache key stays the same
            // when the stamp changes and eviction by URL can find it.
            String url = LoginSetting.getInstance().getServerFullWebURL() + imageURL;
            if (imageId > -1L) {
                AvatarLoader.pullOutOfCacheIfChanged(id, url, imageId);
            }
            return url;
        } else {
            return null;
        }
    }

    public static Contact from(RestContact dto) {
        Contact contact = null;
        if (dto != null) {
            contact = new Contact();
            contact.setId(dto.getId());
            contact.setName(dto.getName());
            // Uses the contact's user id, not the contact id; the cache check only runs when that
            // id is positive.
            contact.setImageUrl(getAvatarUrl(dto.getUserId(), dto.getImageURL()));
            contact.setTitle(dto.getUserName());
            contact.setStatus(dto.getStatus());
        }
        return contact;
    }

    public static User from(RestUser dto) {
        User user = null;
        if (dto != null) {
            user = new User();
            user.setDisplayName(dto.getDisplayName());
            user.setEmail(dto.getEmail());
            // The cast keeps only the low 32 bits of the long id.
            user.setId((int) dto.getId());
            user.setImageUrl(getAvatarUrl(dto.getId(), dto.getImageURL()));
            user.setMobile(dto.getCellphone());
            user.setTelephone(dto.getTelephone());
            user.setUserName(dto.getName());
            user.setCallNumber(dto.getCallNumber());
        }
        return user;
    }

    public static MeetingRoom from(RestEndpoint dto) {
        MeetingRoom result = null;
        if (dto != null) {
            result = new MeetingRoom();
            result.setCallNumber(dto.getCallNumber());
            result.setCallSpeed(dto.getCallSpeed());
            result.setCallType(dto.getCallType());
            result.setDeviceName(dto.getDeviceName());
            result.setDeviceStatus(dto.getDeviceStatus());
            result.setE164(dto.getE164());
            result.setId(dto.getId());
            result.setIp(dto.getIp());
            result.setMaster(dto.isMaster());
            result.setName(dto.getName());
            result.setOrgId(dto.getOrgId());
            result.setOrgName(dto.getOrgName());
            result.setOutwardType(dto.getOutwardType());
            result.setSipUrl(dto.getSipUrl());
            result.setType(dto.getType());
            result.setUnitId(dto.getUnitId());
            result.setUnitName(dto.getUnitName());
            result.setUserCapacity(dto.getUserCapacity());
        }
        return result;
    }
}
