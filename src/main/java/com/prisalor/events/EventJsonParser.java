/*
 * Turns server JSON about events into EventEntity objects. parseEvents reads a JSON array with a
 * smaller set of fields, while parseEventV2 maps one object including address, attendance, sharing
 * and location fields, and parseEventsV2 applies it to each element of an array. Both paths read
 * start and end times as seconds, convert them to dates, and derive a short month label and a
 * two-digit day from the start. JSON errors are printed rather than thrown, so callers get a list
 * or entity that may be only partly filled.
 */
package com.prisalor.events;

import com.prisalor.app.AppCore;
import com.prisalor.parser.JsonParser;
import com.prisalor.parser.JsonParserCommon;
import com.newrelic.agent.android.instrumentation.JSONArrayInstrumentation;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parse event from response json.
 */
public class EventJsonParser extends JsonParserCommon {

    /**
     * Created lazily on the first getInstance call; the parse methods are static and do not read
     * it.
     */
    private static EventJsonParser parser;

    public static EventJsonParser getInstance() {
        if (parser == null) {
            parser = new EventJsonParser();
        }


        return parser;
    }

    public EventJsonParser() {
    }

    /**
     * The catch sits outside the loop, so one bad element ends parsing: for three elements where
     * the second fails, the list holds only the first. Text that is not a JSON array gives an
     * empty list.
     */
    public static final List<EventEntity> parseEvents(String response) {
        final List<EventEntity> eventEntities = new ArrayList<EventEntity>();
        try {
            final JSONArray eventsArray = JSONArrayInstrumentation.init(response);

            for(int i = 0; i < eventsArray.length(); i++) {
                final JSONObject json = eventsArray.getJSONObject(i);
                final EventEntity eventEntity = new EventEntity();

                eventEntity.setId(getValue(json, "id"));
                eventEntity.setTitle(getValue(json, "title"));
                eventEntity.setSection(getValue(json, "section"));
                eventEntity.setBackground(getValue(json, "background"));
                eventEntity.setCity(getValue(json, "city"));
                eventEntity.setState(getValue(json, "state"));

                //weekly recurring events
                if (json.has("recurring") && json.has("recurring_day")) {
                    eventEntity.setRecurring(getBooleanValue(json, "recurring"));
                    eventEntity.setRecurringDay(EventEntity.RecurringDay.findDay(getIntValue(json, "recurring_day")));
                }

                getFloatValue(json, "timezone_value");
                AppCore.getInstance().getAppSettings().getServerTimezone();

                // Times arrive in seconds and Date wants milliseconds: 3600 becomes 3,600,000, one
                // hour after the epoch.
                long start = getLongValue(json, "start_time") * 1000;
                eventEntity.setDatetimeBegin(new Date(start));

                //end date/time
                long end = getLongValue(json, "end_time") * 1000;
                eventEntity.setDatetimeEnd(new Date(end));

                // Date of start:
                if (eventEntity.getDatetimeBegin() != null) {
                    // MMMM uses the default locale and time zone; with English names, January
                    // becomes Jan, while May and June, four letters or fewer, stay whole.
                    DateFormat format = new SimpleDateFormat("MMMM");
                    String monthString = format.format(eventEntity.getDatetimeBegin().getTime());
                    if (monthString.length() > 4) {
                        eventEntity.setMonth(monthString.substring(0, 3));
                    } else {
                        eventEntity.setMonth(monthString);
                    }

                    // dd pads to two digits, so the fifth of a month becomes 05.
                    format = new SimpleDateFormat("dd");
                    eventEntity.setDay(format.format(eventEntity.getDatetimeBegin().getTime()));
                }

                eventEntity.setNewSiteLinks(JsonParser.getNewSiteLinks(json));

                //sorting order
                if (json.has("order_type")){
                    String orderType = getStringValue(json, "order_type");
                    // Only manual, in any letter case, selects MANUAL; any other value selects
                    // DATE, and an absent key leaves the default.
                    eventEntity.setOrderType(orderType.equalsIgnoreCase("manual") ? EventEntity.OrderType.MANUAL : EventEntity.OrderType.DATE);
                }

                eventEntities.add(eventEntity);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return eventEntities;
    }

    // parse the json to entity
    public static final EventEntity parseEventV2(JSONObject json) {

        // The entity is created before the try, so a JSONException partway through returns it with
        // only the fields set before the failure.
        final EventEntity eventEntity = new EventEntity();
        try {
            eventEntity.setId(getValue(json, "id"));
            eventEntity.setTitle(getValue(json, "title"));
            eventEntity.setSection(getValue(json, "section"));
            eventEntity.setBackground(getValue(json, "background"));
            eventEntity.setCity(getValue(json, "city"));
            eventEntity.setState(getValue(json, "state"));

            eventEntity.setAddress1(getValue(json, "address1"));
            eventEntity.setAddress2(getValue(json, "address2"));
            eventEntity.setAddressBottomRow(getValue(json, "address_bottom_row"));
            eventEntity.setAddressTopRow(getValue(json, "address_top_row"));

            // Attendance flags and the going count are read only in this V2 mapping, not in
            // parseEvents.
            eventEntity.setIsAttendees(getBooleanValue(json, "is_attendees"));
            eventEntity.setPeopleJoinCount(getIntValue(json, "goingcount"));
            eventEntity.setIsFBWent(getBooleanValue(json, "is_fb_went"));
            eventEntity.setIsTwitterWent(getBooleanValue(json, "is_twitter_went"));
            eventEntity.setEmailWent(getBooleanValue(json, "is_email_went"));

            eventEntity.setDescription(getStringValue(json, "description"));
            eventEntity.setAllowPhotoSharing(getBooleanValue(json, "is_photo_sharing"));
            eventEntity.setThumbnailImage(getValue(json, "header_image"));

            // Coordinates are kept as strings, unlike the numeric getters used for the times.
            eventEntity.setLatitude(getStringValue(json, "latitude"));
            eventEntity.setLongitude(getStringValue(json ,"longitude"));
            eventEntity.setNewSiteLinks(JsonParser.getNewSiteLinks(json));

            //weekly recurring events
            if (json.has("recurring") && json.has("recurring_day")) {
                // Same two-key rule as in parseEvents: recurrence is set only when both keys
                // exist.
                eventEntity.setRecurring(getBooleanValue(json, "recurring"));
                eventEntity.setRecurringDay(EventEntity.RecurringDay.findDay(getIntValue(json, "recurring_day")));
            }

            getFloatValue(json, "timezone_value");
            AppCore.getInstance().getAppSettings().getServerTimezone();

            // Same seconds-to-milliseconds conversion as in parseEvents.
            long start = getLongValue(json, "start_time") * 1000;
            eventEntity.setDatetimeBegin(new Date(start));

            //end date/time
            long end = getLongValue(json, "end_time") * 1000;
            eventEntity.setDatetimeEnd(new Date(end));

            // Date of start:
            if (eventEntity.getDatetimeBegin() != null) {
                // Same month rule: names longer than four letters are cut to their first three.
                DateFormat format = new SimpleDateFormat("MMMM");
                String monthString = format.format(eventEntity.getDatetimeBegin().getTime());
                if (monthString.length() > 4) {
                    eventEntity.setMonth(monthString.substring(0, 3));
                } else {
                    eventEntity.setMonth(monthString);
                }

                format = new SimpleDateFormat("dd");
                eventEntity.setDay(format.format(eventEntity.getDatetimeBegin().getTime()));
            }

            //sorting order
            if (json.has("order_type")){
                String orderType = getStringValue(json, "order_type");
                eventEntity.setOrderType(orderType.equalsIgnoreCase("manual") ? EventEntity.OrderType.MANUAL : EventEntity.OrderType.DATE);
            }
        } catch (JSONException jsonEx)
        {
            jsonEx.printStackTrace();
        }

        return eventEntity;
    }

    /**
     * A JSONException from a field still yields an entity, because parseEventV2 catches it; an
     * element that is not an object, or any other exception, ends the loop with the entries
     * gathered so far.
     */
    public static final List<EventEntity> parseEventsV2(String response) {
        final List<EventEntity> eventEntities = new ArrayList<EventEntity>();
        try {
            final JSONArray eventsArray = JSONArrayInstrumentation.init(response);

            for(int i = 0; i < eventsArray.length(); i++) {
                final JSONObject json = eventsArray.getJSONObject(i);
                EventEntity eventEntity = parseEventV2(json);
                eventEntities.add(eventEntity);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return eventEntities;
    }
}
