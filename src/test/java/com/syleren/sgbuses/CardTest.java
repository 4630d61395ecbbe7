/*
 * Exercises the card reader end to end under Robolectric, with the StandInIsoDep shadow installed
 * so tags from StandInCepasCard can be read. It also builds TalriTixCard straight from hand-made
 * purse lists. Tests either launch MainActivity with an NFC intent or deliver one to a running
 * activity through newIntent, then poll the main looper until a predicate holds. setUp starts
 * StandInServer and sets the default zone, and tearDown puts the old zone back.
 */
package com.syleren.sgbuses;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.syleren.sgbuses.activity.MainActivity;
import com.syleren.sgbuses.fragment.TalritixFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TimeZone;
import java.util.function.Predicate;

import app.card.CardRecord;
import app.card.CepasException;
import app.card.TransactionList;
import cepas.StandInCepasCard;
import talritix.card.CepasCard;
import talritix.card.TalriTixCard;
import utils.ActivityUtils;

/**
 * The card reader: an NFC intent with the stand-in CEPAS card opens the card screen with what the
 * card holds; a card answering errors gives the error message.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = cepas.StandInIsoDep.class)
public class CardTest {
    /**
     * Expected times are built in this zone, the same one set as the default, so formatted values
     * match what the screen shows.
     */
    private static final ZoneId SINGAPORE = ZoneId.of("Asia/Singapore");
    private TimeZone zone;

    @Before
    public void setUp() {
        StandInServer.start();
        // The card's times are Singapore times; the screen shows them in the phone's zone.
        zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone(SINGAPORE));
    }

    @After
    public void tearDown() {
        // The default zone is process-wide, so without this, later tests in the same JVM would
        // still run in Singapore time.
        TimeZone.setDefault(zone);
    }

    private static long seconds(int day, int hour, int minute) {
        // Epoch seconds for a day, hour and minute of the records' month, read in Singapore time.
        return LocalDateTime.of(2024, 3, day, hour, minute).atZone(SINGAPORE).toEpochSecond();
    }

    private static Intent nfcIntent(Tag tag) {
        // An explicit intent to MainActivity carrying the action and tag extra that NFC dispatch
        // sends for a tech-discovered tag.
        return new Intent(ApplicationProvider.getApplicationContext(), MainActivity.class)
                .setAction(NfcAdapter.ACTION_TECH_DISCOVERED)
                .putExtra(NfcAdapter.EXTRA_TAG, tag);
    }

    /** Starts the app, then hands it the tag as the NFC dispatch does, and waits until done. */
    private static MainActivity scan(Tag tag, Predicate<MainActivity> done) throws InterruptedException {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // Idling first lets start-up work finish, so the tag reaches onNewIntent of a settled
        // activity, as when a card is tapped with the app open.
        shadowOf(Looper.getMainLooper()).idle();
        controller.newIntent(nfcIntent(tag));
        return waitFor(controller.get(), done);
    }

    /** Starts the app with the tag's intent, as when the card launches it, and waits until done. */
    private static MainActivity launch(Tag tag, Predicate<MainActivity> done) throws InterruptedException {
        return waitFor(Robolectric.buildActivity(MainActivity.class, nfcIntent(tag)).setup().get(), done);
    }

    private static MainActivity waitFor(MainActivity activity, Predicate<MainActivity> done) throws InterruptedException {
        // The card is read on the IO dispatcher and shown on the main looper.
        for (int i = 0; i < 100 && !done.test(activity); i++) {
            // Up to 100 rounds of idling plus a 50 ms sleep, about 5 s in all, give work on real
            // threads time to post back. If the predicate never holds, the activity is returned
            // anyway and the assertions fail.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static Fragment screen(MainActivity activity) {
        // The current screen is the first child fragment of the nav host's fragment manager.
        return activity.getSupportFragmentManager().findFragmentById(R.id.navHostFragment)
                .getChildFragmentManager().getFragments().get(0);
    }

    private static boolean cardShown(MainActivity activity) {
        View card = activity.findViewById(R.id.talritixConstraintLayout);
        // A missing view counts as not shown, so polling can begin before the card screen exists.
        return card != null && card.isShown();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** Each row of the list as its texts: a date, or mode, time, from, fare. */
    private static List<List<String>> rows(RecyclerView list) {
        // At 1080 by 20000 px every row fits, so each position has a bound view holder; a smaller
        // size would leave off-screen positions with null holders.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        List<List<String>> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            if (row instanceof TextView) {
                rows.add(Arrays.asList(((TextView) row).getText().toString()));
            } else {
                rows.add(Arrays.asList(text(row, R.id.modeTextView), text(row, R.id.transactionTimeTextView),
                        text(row, R.id.transactionFromTextView), text(row, R.id.transactionFareTextView)));
            }
        }
        return rows;
    }

    @Test
    public void nfcIntentWithCardShowsBalanceAndTripsByDay() throws InterruptedException {
        MainActivity activity = launch(StandInCepasCard.sample().tag(), CardTest::cardShown);
        View card = activity.findViewById(R.id.talritixConstraintLayout);

        assertTrue(card.isShown());
        assertEquals("1009440012345678", text(card, R.id.cardTypeTextView));
        assertEquals("$12.34", text(card, R.id.cardBalanceTextView));
        // Compared through formatDate, so only the day counts, not the hour.
        long expiry = LocalDate.of(2029, 6, 30).atTime(16, 0).atZone(SINGAPORE).toEpochSecond();
        assertEquals(ActivityUtils.formatDate(expiry), text(card, R.id.expiryTextView));

        // Newest first. The refund on alighting and the payment before it are one bus trip of
        // -1.92 + 0.63; the train trip shows its stations' names.
        MainActivity a = activity;
        RecyclerView list = activity.findViewById(R.id.transactionsRecyclerView);
        // Six rows: two day headers, each followed by that day's trips. The bus row shows its
        // start and end times joined by " - ", and the MRT row's from column shows the origin
        // station's name rather than its code.
        assertEquals(Arrays.asList(
                Arrays.asList(ActivityUtils.formatDate(seconds(5, 18, 21), true)),
                Arrays.asList(a.getString(R.string.bus), ActivityUtils.formatTime(seconds(5, 18, 21)) + " - "
                        + ActivityUtils.formatTime(seconds(5, 18, 52)), "Bus 106", "-$1.29"),
                Arrays.asList(a.getString(R.string.mrt), ActivityUtils.formatTime(seconds(5, 8, 3)), "Holland Village", "-$1.40"),
                Arrays.asList(ActivityUtils.formatDate(seconds(4, 19, 40), true)),
                Arrays.asList(a.getString(R.string.top_up), ActivityUtils.formatTime(seconds(4, 19, 40)), a.getString(R.string.top_up), "$20.00"),
                Arrays.asList(a.getString(R.string.bus), ActivityUtils.formatTime(seconds(4, 19, 2)), "Bus 12e", "-$1.09")),
                rows(list));
        // Position 2 is the MRT row; its destination lives in a separate view that rows() does not
        // capture.
        assertEquals("Dhoby Ghaut", text(list.findViewHolderForAdapterPosition(2).itemView, R.id.transactionToTextView));
    }

    @Test
    public void historyPastFifteenRecordsIsReadInTwoParts() throws InterruptedException {
        // A purse with twenty bus records, one per day at 9:00, added newest first. Fares run from
        // -120 cents for day 20 to -101 for day 1, so each row can be told apart.
        StandInCepasCard twenty = StandInCepasCard.withPurse("1009440087654321", 500, LocalDate.of(2029, 1, 1));
        for (int day = 20; day >= 1; day--) {
            // The label pads the service to eight characters, and busService trims it to "2".
            twenty.addRecord(StandInCepasCard.BUS, -100 - day, LocalDateTime.of(2024, 3, day, 9, 0), "BUS 2   ");
        }
        // scan delivers the tag to an already running app, unlike launch.
        MainActivity activity = scan(twenty.tag(), CardTest::cardShown);

        // A date and a trip for each of the 20 days, down to the oldest.
        List<List<String>> rows = rows(activity.findViewById(R.id.transactionsRecyclerView));
        assertEquals(40, rows.size());
        // The last row is the oldest record, day 1 at -100 - 1 = -101 cents, so the whole history
        // reached the list.
        assertEquals(Arrays.asList(activity.getString(R.string.bus), ActivityUtils.formatTime(seconds(1, 9, 0)), "Bus 2", "-$1.01"),
                rows.get(39));
    }

    @Test
    public void cardAnsweringErrorsShowsTheErrorMessage() throws InterruptedException {
        // The wait ends on any toast, since a card answering errors never brings up the card
        // layout.
        MainActivity activity = scan(StandInCepasCard.answeringErrors().tag(), a -> ShadowToast.getLatestToast() != null);

        assertEquals(activity.getString(R.string.card_moved_fast_unsupported), ShadowToast.getTextOfLatestToast());
        // The app stays on TalritixFragment, with the card layout hidden.
        assertTrue(screen(activity) instanceof TalritixFragment);
        assertFalse(activity.findViewById(R.id.talritixConstraintLayout).isShown());
    }

    @Test
    public void purseWhoseHistoryFailedHasNoTrips() {
        List<CardRecord> purses = new ArrayList<>();
        List<TransactionList> histories = new ArrayList<>();
        for (int i = 0; i < 16; i++) {
            // Only purse 3 gets card key bytes; the others have none and are passed over.
            byte[] number = i == 3 ? new byte[] {0x10, 0x09, 0, 0, 0, 0, 0, 0x01} : null;
            purses.add(new CardRecord(i, (byte) 0, (byte) 0, i == 3 ? 250 : 0, 0, number, null, 0, 0, 0, null, (byte) 0, 0, 0, null, null, (byte) 0));
            histories.add(new TransactionList(i));
        }

        TalriTixCard card = new TalriTixCard(new CepasCard(new byte[] {1}, purses, histories));

        // The eight key bytes print as two hex digits each, giving this sixteen-digit number.
        assertEquals("1009000000000001", card.getCardNumber());
        assertEquals(250L, card.getBalance());
        // Each history was built from its index alone and yields no trips for the chosen purse.
        assertTrue(card.getTransactions().isEmpty());
    }

    @Test
    public void cardWithoutReadablePurseIsNotATalriTixCard() {
        List<CardRecord> purses = new ArrayList<>();
        for (int i = 0; i < 16; i++) {
            purses.add(new CardRecord(i, (byte) 0, (byte) 0, 0, 0, null, null, 0, 0, 0, null, (byte) 0, 0, 0, null, null, (byte) 0));
        }
        try {
            // No purse has key bytes, so the search finds no index and the constructor throws
            // before it touches the empty histories list.
            new TalriTixCard(new CepasCard(new byte[] {1}, purses, new ArrayList<>()));
            fail("a card without a purse was read");
        } catch (Exception expected) {
            // Checking the type here means an index or other error makes the test fail instead of
            // passing.
            assertTrue(expected instanceof CepasException);
        }
    }
}
