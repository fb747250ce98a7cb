package com.prisalor.events;
import java.util.Date;
/* SKELETON: replaced by the owner of this package. */
public class EventEntity {
    public enum RecurringDay { SUNDAY; public static RecurringDay findDay(int d) { return null; } }
    public enum OrderType { MANUAL, DATE }
    public void setId(String v) { }
    public void setTitle(String v) { }
    public void setSection(String v) { }
    public void setBackground(String v) { }
    public void setCity(String v) { }
    public void setState(String v) { }
    public void setRecurring(boolean v) { }
    public void setRecurringDay(RecurringDay v) { }
    public void setDatetimeBegin(Date v) { }
    public Date getDatetimeBegin() { return null; }
    public void setDatetimeEnd(Date v) { }
    public void setMonth(String v) { }
    public void setDay(String v) { }
    public void setNewSiteLinks(boolean v) { }
    public void setOrderType(OrderType v) { }
    public void setAddress1(String v) { }
    public void setAddress2(String v) { }
    public void setAddressBottomRow(String v) { }
    public void setAddressTopRow(String v) { }
    public void setIsAttendees(boolean v) { }
    public void setPeopleJoinCount(int v) { }
    public void setIsFBWent(boolean v) { }
    public void setIsTwitterWent(boolean v) { }
    public void setEmailWent(boolean v) { }
    public void setDescription(String v) { }
    public void setAllowPhotoSharing(boolean v) { }
    public void setThumbnailImage(String v) { }
    public void setLatitude(String v) { }
    public void setLongitude(String v) { }
}
