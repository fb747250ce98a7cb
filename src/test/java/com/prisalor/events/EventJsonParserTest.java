/*
 * Checks EventJsonParser's two list formats and its single-event V2 reader, using JSON written
 * with single quotes, which org.json accepts. Ids, numbers and flags are given sometimes as
 * strings and sometimes as numbers, to show that both forms parse to the same values. The default
 * time zone is set to UTC before each test, so the month and day derived from the Unix-second
 * timestamps are stable.
 */
package com.prisalor.events;

import static org.junit.Assert.*;

import com.prisalor.events.EventEntity.OrderType;
import com.prisalor.events.EventEntity.RecurringDay;

import java.util.List;
import java.util.TimeZone;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EventJsonParserTest {

    // 2017-09-14 12:00 and 2017-06-07 18:00 UTC
    private static final String SEPT = "'start_time':1505390400,'end_time':'1505397600'";
    private static final String JUNE = "'start_time':1496858400";

    @Before
    public void utc() {
        // Dates are formatted in the default zone, and without this the day could shift. For
        // example, 1496858400 is 18:00 UTC on 7 June but already 8 June at UTC+6 or further east.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
    }

    @Test
    public void parseEventsReadsTwoEventsOneRecurring() {
        // Ids arrive as the string '7' and the number 8 but both read back as strings. order_type
        // matches regardless of case ('Manual', 'date').
        List<EventEntity> events = EventJsonParser.parseEvents("[{'id':'7','title':'Fair','city':'Austin',"
                + SEPT + ",'new_site_links':'1','order_type':'Manual'},"
                + "{'id':8,'title':'Run','recurring':'true','recurring_day':'3'," + JUNE + ",'order_type':'date'}]");

        assertEquals(2, events.size());
        EventEntity fair = events.get(0);
        assertEquals("7", fair.getId());
        assertEquals("Austin", fair.getCity());
        // A missing state stays null in this format.
        assertNull(fair.getState());
        assertFalse(fair.isRecurring());
        // Seconds are multiplied by 1000, so 1505390400 s becomes 1505390400000 ms; the quoted
        // end_time parses the same way.
        assertEquals(1505390400000L, fair.getDatetimeBegin().getTime());
        assertEquals(1505397600000L, fair.getDatetimeEnd().getTime());
        // The two events show the month names 'Sep' and 'June', and the day keeps a leading zero
        // ('07').
        assertEquals("Sep", fair.getMonth());
        assertEquals("14", fair.getDay());
        assertTrue(fair.isNewSiteLinks());
        assertEquals(OrderType.MANUAL, fair.getOrderType());

        EventEntity run = events.get(1);
        assertEquals("8", run.getId());
        assertTrue(run.isRecurring());
        // recurring_day '3' maps to WEDNESDAY.
        assertEquals(RecurringDay.WEDNESDAY, run.getRecurringDay());
        assertEquals("June", run.getMonth());
        assertEquals("07", run.getDay());
        assertFalse(run.isNewSiteLinks());
        assertEquals(OrderType.DATE, run.getOrderType());
    }

    @Test
    public void parseEventsV2ReadsTwoEventsOneRecurring() {
        // V2 reads the address, attendee, sharing and location fields. Its flags treat 1, '1',
        // 'true' and true as true, and 0 as false.
        List<EventEntity> events = EventJsonParser.parseEventsV2("[{'id':'7','title':'Fair',"
                + "'address1':'1 Main St','address2':'Suite 2','address_top_row':'Hall','address_bottom_row':'Austin TX',"
                + "'is_attendees':1,'goingcount':'12','is_fb_went':'true','is_twitter_went':0,'is_email_went':true,"
                + "'description':'<p>Fun</p>','is_photo_sharing':'1','header_image':'img/fair.png',"
                + "'latitude':30.25,'longitude':'-97.75','new_site_links':true," + SEPT + "},"
                + "{'id':'8','recurring':1,'recurring_day':0," + JUNE + ",'order_type':'manual'}]");

        assertEquals(2, events.size());
        EventEntity fair = events.get(0);
        assertEquals("1 Main St", fair.getAddress1());
        assertEquals("Suite 2", fair.getAddress2());
        assertEquals("Hall", fair.getAddressTopRow());
        assertEquals("Austin TX", fair.getAddressBottomRow());
        assertTrue(fair.isAttendees());
        // goingcount '12' parses to the int 12.
        assertEquals(12, fair.getPeopleJoinCount());
        assertTrue(fair.isFBWent());
        assertFalse(fair.isTwitterWent());
        assertTrue(fair.isEmailWent());
        assertEquals("<p>Fun</p>", fair.getDescription());
        assertTrue(fair.isAllowPhotoSharing());
        assertEquals("img/fair.png", fair.getThumbnailImage());
        // Coordinates come back as strings, whether they were sent as a number (30.25) or as a
        // string.
        assertEquals("30.25", fair.getLatitude());
        assertEquals("-97.75", fair.getLongitude());
        assertTrue(fair.isNewSiteLinks());
        assertEquals("Sep", fair.getMonth());
        // Without order_type, V2 leaves the order type null.
        assertNull(fair.getOrderType());

        EventEntity weekly = events.get(1);
        assertTrue(weekly.isRecurring());
        // recurring_day 0 maps to SUNDAY, so with 3 as WEDNESDAY above, days count from Sunday at
        // 0.
        assertEquals(RecurringDay.SUNDAY, weekly.getRecurringDay());
        assertEquals("June", weekly.getMonth());
        assertEquals(OrderType.MANUAL, weekly.getOrderType());
    }

    @Test
    public void parseEventV2ReadsMissingKeysAsEmpty() throws Exception {
        EventEntity event = EventJsonParser.parseEventV2(new JSONObject("{'id':'9','recurring':'1','description':null}"));

        assertEquals("9", event.getId());
        assertNull(event.getTitle());
        // A JSON null description reads as an empty string, while the absent title stays null.
        assertEquals("", event.getDescription());
        assertEquals(0, event.getPeopleJoinCount());
        assertFalse(event.isAttendees());
        // without a day the recurrence is not read
        assertFalse(event.isRecurring());
        // With no start_time the begin date is epoch 0, which is 1 January 1970 in UTC, hence
        // 'Jan'.
        assertEquals(0, event.getDatetimeBegin().getTime());
        assertEquals("Jan", event.getMonth());
    }

    @Test
    public void badElementStopsTheList() {
        // The middle element is a string, not an object.
        String response = "[{'id':'1'},'bad',{'id':'3'}]";

        // Both parsers stop at the bad element and return only what came before it, dropping the
        // valid third object.
        assertEquals(1, EventJsonParser.parseEvents(response).size());
        assertEquals(1, EventJsonParser.parseEventsV2(response).size());
    }
}
