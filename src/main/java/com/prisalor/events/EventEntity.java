/*
 * Holds one event's data as plain fields behind getters and setters that check nothing. The data
 * covers texts, address parts, sharing flags, coordinates kept as strings, begin and end dates,
 * and two enums for the recurring day and the list order. Object fields stay null and flags stay
 * false until set, so readers must allow for partly filled events.
 */
package com.prisalor.events;

import java.util.Date;

/**
 * One event of the CMS, as EventJsonParser fills it.
 */
public class EventEntity {

    /**
     * Day of a weekly recurring event, numbered as the CMS sends it: 0 is Sunday, 6 is Saturday.
     */
    public enum RecurringDay {
        /**
         * The declaration order is the CMS numbering that findDay indexes into. Reordering the
         * constants or inserting one changes which day each number maps to.
         */
        SUNDAY, MONDAY, TUESDAY, WEDNESDAY, THURSDAY, FRIDAY, SATURDAY;

        /**
         * The day for the CMS's number, or null for a number outside 0..6.
         */
        public static RecurringDay findDay(int day) {
            // The bound comes from values().length, so 7 or -1 give null instead of an
            // ArrayIndexOutOfBoundsException. For example, 3 gives WEDNESDAY.
            if (day < 0 || day >= values().length) {
                return null;
            }
            // Each values() call returns a new array, so the number is used directly as its index.
            return values()[day];
        }
    }

    /**
     * How the CMS orders a list of events: as placed by hand, or by date.
     */
    public enum OrderType {
        /**
         * The order type is not derived from any other field. It stays null until setOrderType is
         * called.
         */
        MANUAL, DATE
    }

    private String id;
    private String title;
    private String section;
    private String background;
    private String city;
    private String state;
    private String address1;
    private String address2;
    private String addressTopRow;
    private String addressBottomRow;
    /**
     * Each of these boolean flags defaults to false, so a flag that is never set reads as false.
     */
    private boolean isAttendees;
    /**
     * Defaults to 0 when never set. Nothing here keeps it from going negative.
     */
    private int peopleJoinCount;
    private boolean isFBWent;
    private boolean isTwitterWent;
    private boolean emailWent;
    private String description;
    private boolean allowPhotoSharing;
    private String thumbnailImage;
    /**
     * Coordinates are kept as text, so any caller that needs numbers has to parse them and handle
     * text that does not parse.
     */
    private String latitude;
    private String longitude;
    /**
     * The recurring flag and recurringDay are set separately. recurringDay may be null even when
     * recurring is true, for instance when findDay rejected the CMS's number.
     */
    private boolean recurring;
    private RecurringDay recurringDay;
    /**
     * The getters and setters pass the same Date objects in and out. A caller that changes a
     * returned Date changes this entity too.
     */
    private Date datetimeBegin;
    private Date datetimeEnd;
    private String month;
    private String day;
    private boolean newSiteLinks;
    private OrderType orderType;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSection() {
        return section;
    }

    public void setSection(String section) {
        this.section = section;
    }

    public String getBackground() {
        return background;
    }

    public void setBackground(String background) {
        this.background = background;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getAddress1() {
        return address1;
    }

    public void setAddress1(String address1) {
        this.address1 = address1;
    }

    public String getAddress2() {
        return address2;
    }

    public void setAddress2(String address2) {
        this.address2 = address2;
    }

    public String getAddressTopRow() {
        return addressTopRow;
    }

    public void setAddressTopRow(String addressTopRow) {
        this.addressTopRow = addressTopRow;
    }

    public String getAddressBottomRow() {
        return addressBottomRow;
    }

    public void setAddressBottomRow(String addressBottomRow) {
        this.addressBottomRow = addressBottomRow;
    }

    public boolean isAttendees() {
        return isAttendees;
    }

    public void setIsAttendees(boolean isAttendees) {
        this.isAttendees = isAttendees;
    }

    public int getPeopleJoinCount() {
        return peopleJoinCount;
    }

    public void setPeopleJoinCount(int peopleJoinCount) {
        this.peopleJoinCount = peopleJoinCount;
    }

    public boolean isFBWent() {
        return isFBWent;
    }

    public void setIsFBWent(boolean isFBWent) {
        this.isFBWent = isFBWent;
    }

    public boolean isTwitterWent() {
        return isTwitterWent;
    }

    public void setIsTwitterWent(boolean isTwitterWent) {
        this.isTwitterWent = isTwitterWent;
    }

    /**
     * The getter and setter of this flag are named isEmailWent and setEmailWent, while the other
     * two flags use the setIs prefix. Callers that look members up by name must use these exact
     * names.
     */
    public boolean isEmailWent() {
        return emailWent;
    }

    public void setEmailWent(boolean emailWent) {
        this.emailWent = emailWent;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public boolean isAllowPhotoSharing() {
        return allowPhotoSharing;
    }

    public void setAllowPhotoSharing(boolean allowPhotoSharing) {
        this.allowPhotoSharing = allowPhotoSharing;
    }

    public String getThumbnailImage() {
        return thumbnailImage;
    }

    public void setThumbnailImage(String thumbnailImage) {
        this.thumbnailImage = thumbnailImage;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public boolean isRecurring() {
        return recurring;
    }

    public void setRecurring(boolean recurring) {
        this.recurring = recurring;
    }

    /**
     * May return null: when the value was never set, or when it was set from a rejected day
     * number.
     */
    public RecurringDay getRecurringDay() {
        return recurringDay;
    }

    public void setRecurringDay(RecurringDay recurringDay) {
        this.recurringDay = recurringDay;
    }

    public Date getDatetimeBegin() {
        return datetimeBegin;
    }

    public void setDatetimeBegin(Date datetimeBegin) {
        this.datetimeBegin = datetimeBegin;
    }

    public Date getDatetimeEnd() {
        return datetimeEnd;
    }

    public void setDatetimeEnd(Date datetimeEnd) {
        this.datetimeEnd = datetimeEnd;
    }

    public String getMonth() {
        return month;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public boolean isNewSiteLinks() {
        return newSiteLinks;
    }

    public void setNewSiteLinks(boolean newSiteLinks) {
        this.newSiteLinks = newSiteLinks;
    }

    public OrderType getOrderType() {
        return orderType;
    }

    public void setOrderType(OrderType orderType) {
        this.orderType = orderType;
    }
}
