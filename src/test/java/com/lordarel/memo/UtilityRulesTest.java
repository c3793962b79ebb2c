/*
 * Pins the behaviour of small app utilities that other screens rely on. It covers conversion
 * between UTC and local time, display time formats, the validation helpers, event names read from
 * the ReceiveEvents annotation, and the order in which SelectableAdapter returns selected items.
 * Tests that change the JVM's default time zone rely on restoreZone to put it back.
 */
package com.lordarel.memo;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.lordarel.memo.adapter.employees.SelectableAdapter;
import com.lordarel.memo.utility.TimeConversion;
import com.lordarel.memo.utility.TimeUtility;
import com.lordarel.memo.validation.AppValidation;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class UtilityRulesTest {

    /**
     * Captured when the test instance is built, before the test body changes the zone; JUnit makes
     * a new instance for each test.
     */
    private final TimeZone zone = TimeZone.getDefault();

    @After
    public void restoreZone() {
        // TimeZone.setDefault is process-wide, so without this the Kolkata zone would carry into
        // later tests.
        TimeZone.setDefault(zone);
    }

    @Test
    public void localTimeIsTheInverseOfTheServersTimeAndKeepsItsPlaces() {
        // Kolkata is UTC+5:30 with no daylight saving, so 22:15 UTC on the 12th becomes 03:45 on
        // the 13th, and getGMTTime maps it back. The millisecond part of the input is dropped.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
        String local = TimeConversion.getlocalTime("2018-12-12T22:15:00.000Z");
        assertEquals("2018-12-13T03:45:00Z", local);
        assertEquals("2018-12-12T22:15:00Z", TimeUtility.getGMTTime(local));
        assertEquals("2018-12-13", TimeUtility.getDateFromTimeDate(local));
        assertEquals("03:45:00", TimeUtility.getTimeFromTimeDate(local));
        // the app's own "now" reads back the same way
        assertEquals(24, TimeConversion.getCurrentGMTTime().length());
        assertEquals(20, TimeConversion.getlocalTime(TimeConversion.getCurrentGMTTime()).length());
    }

    @Test
    public void displayTimesHaveTheShapesTheirCallersCut() {
        String list = TimeConversion.getListDisplayTime("2018-12-13T15:45:00Z");
        // Callers cut the list time by position: characters 4 to 10 hold the day and month, and
        // the time with its AM/PM marker starts at index 17.
        assertEquals(" 13 Dec", list.substring(4, 11));
        assertEquals("03:45 PM", list.substring(17));
        assertEquals("03:45 pm", TimeConversion.getTimeInAmPm("2018-12-13T15:45:00Z"));
        assertEquals("15:45", TimeConversion.getTimeInServerFormat("03:45 pm"));
        assertEquals("15:45", TimeConversion.getTimeInServerFormat("03:45 PM"));
        // Hour and minute from a picker are padded to two digits, and hour 0 comes back as 00 in
        // server format.
        assertEquals("09:05 am", TimeConversion.getTimeAmPmFromSelectedTime("9:5:00"));
        assertEquals("00:30", TimeConversion.getTimeInServerFormat(TimeConversion.getTimeAmPmFromSelectedTime("0:30:00")));
        assertEquals("Overdue", TimeConversion.timeRemaining("2000-01-01T00:00:00Z"));
    }

    @Test
    public void emailAndPasswordChecksAnswerTrueForBadInput() {
        // The email and password checks return true when the input is unacceptable, for an
        // incomplete or empty address and an empty password. The name check works the other way,
        // returning true for "Ann" and false for blanks.
        assertTrue(AppValidation.isEmailValid("ann@"));
        assertTrue(AppValidation.isEmailValid(""));
        assertFalse(AppValidation.isEmailValid("ann@memo.test"));
        assertTrue(AppValidation.isPasswordValid(""));
        assertFalse(AppValidation.isPasswordValid("x"));
        assertTrue(AppValidation.isNameValid("Ann"));
        assertFalse(AppValidation.isNameValid("   "));
    }

    @com.github.galdenex.library.ann.ReceiveEvents(name = {"joined", "left"})
    public void twoEvents() {
    }

    @com.github.galdenex.library.ann.ReceiveEvents(name = {""})
    public void noEvent() {
    }

    @Test
    public void receivedEventNamesComeFromTheAnnotation() throws Exception {
        com.github.galdenex.library.ann.ReceiveEvents two = getClass().getMethod("twoEvents").getAnnotation(com.github.galdenex.library.ann.ReceiveEvents.class);
        com.github.galdenex.library.ann.ReceiveEvents none = getClass().getMethod("noEvent").getAnnotation(com.github.galdenex.library.ann.ReceiveEvents.class);
        assertEquals(Arrays.asList("joined", "left"), Arrays.asList(new com.github.galdenex.library.inner.bus.ReceiveEventsAnn(two).names));
        // A single empty name yields an empty array, not one empty entry.
        assertEquals(0, new com.github.galdenex.library.inner.bus.ReceiveEventsAnn(none).names.length);
    }

    @Test
    public void selectedItemsComeBackInPositionOrder() {
        SelectableAdapter<RecyclerView.ViewHolder> adapter = new SelectableAdapter<RecyclerView.ViewHolder>() {
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return null;
            }

            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            }

            public int getItemCount() {
                return 4;
            }
        };
        // Toggling position 2 twice leaves it unselected. The selected items come back in position
        // order, 0 then 3, not in the order they were toggled.
        adapter.toggleSelection(3);
        adapter.toggleSelection(0);
        adapter.toggleSelection(2);
        adapter.toggleSelection(2);
        assertTrue(adapter.isSelected(3));
        assertFalse(adapter.isSelected(2));
        assertEquals(Arrays.asList("a", "d"), adapter.getSelectedItems(Arrays.asList("a", "b", "c", "d")));
    }
}
