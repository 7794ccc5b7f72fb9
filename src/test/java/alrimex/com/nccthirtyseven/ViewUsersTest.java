/*
 * Robolectric tests that drive the ViewUsers screen through a CSV file at BioScan/bioscan.csv
 * under external storage. Each test writes a header and chosen rows, builds the activity, then
 * checks the adapter's row views, the dialogs and the toasts it shows. The list filter and the
 * Edit and Delete saves finish on loopers and through an AsyncTask, so the tests call settle and
 * swap in a paused executor to run that work at a known point. Rows are written unquoted, and the
 * rewritten file is expected to have every field quoted.
 */
package alrimex.com.nccthirtyseven;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class ViewUsersTest {

    /**
     * Column order matches the CountryRegister constructor; the last column is fingerprint text
     * that the tests only check is kept on save.
     */
    private static final String HEADER = "id,name,surname,address,mobile,email,designation,dob,gender,fingerPrintArray\n";
    private static final String ANN = "1,Ann,Lee,Oak Street,555111,ann@mail.com,Clerk,01/01/1980,Veg,AQID\n";
    private static final String BOB = "2,Bob,Stone,Pine Road,555222,bob@mail.com,Chief,02/02/1970,Only Egg,BAUG\n";
    /**
     * A negative id marks a deleted user: this row must not show in the list, and deleting Ann is
     * expected to turn her id 1 into -1.
     */
    private static final String GONE = "-3,Gone,User,Elm Lane,555333,gone@mail.com,Ex,03/03/1960,Veg,BwgJ\n";

    /**
     * Set again by each open(), so after reopening it points at the new activity's list.
     */
    private ListView lvUsers;

    private File csv() {
        return new File(Environment.getExternalStorageDirectory(), "BioScan/bioscan.csv");
    }

    /**
     * The file is overwritten with the header and the rows in one write; mkdirs is needed because
     * the BioScan folder may not exist yet in fresh test storage.
     */
    private ViewUsers start(String... rows) throws IOException {
        csv().getParentFile().mkdirs();
        try (FileWriter writer = new FileWriter(csv())) {
            writer.write(HEADER + String.join("", rows));
        }
        return open();
    }

    private ViewUsers open() {
        // setup() runs create, start and resume, so the list is already loaded from the CSV when
        // this returns.
        ViewUsers activity = Robolectric.buildActivity(ViewUsers.class).setup().get();
        lvUsers = activity.findViewById(R.id.lvUsers);
        return activity;
    }

    // the list's filter and the Edit and Delete dialogs answer through loopers
    private void settle() {
        // Background loopers are idled first so that results they post to the main looper are
        // waiting when it is idled last.
        for (Looper looper : ShadowLooper.getAllLoopers()) {
            if (looper != Looper.getMainLooper()) shadowOf(looper).idle();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private View row(int position) {
        // Builds a new row view straight from the adapter with no recycled view, so checks see the
        // adapter's current data and not what is on screen.
        return lvUsers.getAdapter().getView(position, null, lvUsers);
    }

    private String text(View view) {
        return ((TextView) view).getText().toString();
    }

    @Test
    public void listsUsersButNotDeletedOnesAndSaysWhenThereIsNoFile() throws IOException {
        ViewUsers activity = start(ANN, GONE, BOB);
        assertTrue(activity.getSupportActionBar().isShowing());
        // Three rows are written but GONE is hidden, leaving 2, in the file's order.
        assertEquals(2, lvUsers.getAdapter().getCount());
        View ann = row(0);
        assertEquals("Ann Lee", text(ann.findViewById(R.id.nameSurname)));
        assertEquals("Oak Street", text(ann.findViewById(R.id.address)));
        assertEquals("ann@mail.com", text(ann.findViewById(R.id.email)));
        assertEquals("Clerk", text(ann.findViewById(R.id.designation)));
        assertEquals("555111", text(ann.findViewById(R.id.mobile)));
        assertEquals("Veg", text(ann.findViewById(R.id.gender)));
        assertEquals("01/01/1980", text(ann.findViewById(R.id.dob)));
        assertEquals("Bob Stone", text(row(1).findViewById(R.id.nameSurname)));

        // With the file gone, reopening shows the toast and never sets an adapter.
        csv().delete();
        open();
        assertEquals("No users found. Please register user", ShadowToast.getTextOfLatestToast());
        assertNull(lvUsers.getAdapter());
    }

    @Test
    public void filterNarrowsToMatchingUsersWhateverTheCase() throws IOException {
        ViewUsers activity = start(ANN, BOB);
        EditText filter = activity.findViewById(R.id.edtFilterUser);
        // "PINE" matches only Bob's "Pine Road" and differs in case, so the match ignores case;
        // "ann@" then matches only Ann's email.
        filter.setText("PINE");
        settle();
        assertEquals(1, lvUsers.getAdapter().getCount());
        assertEquals("Bob Stone", text(row(0).findViewById(R.id.nameSurname)));
        filter.setText("ann@");
        settle();
        assertEquals(1, lvUsers.getAdapter().getCount());
        assertEquals("Ann Lee", text(row(0).findViewById(R.id.nameSurname)));
        filter.setText("");
        settle();
        assertEquals(2, lvUsers.getAdapter().getCount());
    }

    @Test
    public void editRefusesAnEmptyFieldThenSavesThePickedGenderAndDate() throws IOException {
        start(ANN, BOB);
        row(1).findViewById(R.id.editIcon).performClick();
        Dialog edit = ShadowDialog.getLatestDialog();
        EditText name = edit.findViewById(R.id.name);
        assertEquals("Bob", name.getText().toString());
        assertEquals("Pine Road", text(edit.findViewById(R.id.address)));
        assertEquals("02/02/1970", text(edit.findViewById(R.id.dob)));

        // A single space is refused like an empty field, so the text is trimmed before the check
        // and the dialog stays open.
        name.setText(" ");
        edit.findViewById(R.id.btnSaveChanges).performClick();
        assertEquals("Please enter Name", ShadowToast.getTextOfLatestToast());
        assertTrue(edit.isShowing());
        name.setText("Robert");

        edit.findViewById(R.id.gender).performClick();
        android.support.v7.app.AlertDialog genders = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        ListView choices = genders.getListView();
        // Index 1 of the gender list is the "Non Veg" choice.
        choices.performItemClick(choices.getAdapter().getView(1, null, choices), 1, 1);
        settle();
        assertEquals("Non Veg", text(edit.findViewById(R.id.gender)));

        edit.findViewById(R.id.dob).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The month is zero-based, so 2 is March; the field shows day/month/year with padding,
        // giving 05/03/1990.
        picker.updateDate(1990, 2, 5);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals("05/03/1990", text(edit.findViewById(R.id.dob)));

        // The paused executor holds the save task until runAll; settling before it lets the
        // click's posted work queue, and settling after it delivers the result to the main thread.
        PausedExecutorService executor = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(executor);
        edit.findViewById(R.id.btnSaveChanges).performClick();
        settle();
        executor.runAll();
        settle();
        assertFalse(edit.isShowing());
        assertEquals("User Updated Successfully", ShadowToast.getTextOfLatestToast());
        String saved = new String(Files.readAllBytes(csv().toPath()));
        // Only the edited name, dob and gender change; the id and fingerprint stay, and Ann's row
        // is written back too.
        assertTrue(saved, saved.contains("\"2\",\"Robert\",\"Stone\",\"Pine Road\",\"555222\",\"bob@mail.com\",\"Chief\",\"05/03/1990\",\"Non Veg\",\"BAUG\""));
        assertTrue(saved, saved.contains("\"1\",\"Ann\",\"Lee\""));
        // The list is expected to show the edit at the same position without reopening the screen.
        assertEquals("Robert Stone", text(row(1).findViewById(R.id.nameSurname)));
        assertEquals("05/03/1990", text(row(1).findViewById(R.id.dob)));
    }

    @Test
    public void deleteAsksThenMarksTheIdAndDropsTheUser() throws IOException {
        start(ANN, BOB);
        row(0).findViewById(R.id.deleteIcon).performClick();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        // The question is built from the chosen user's name and surname.
        assertEquals("Do you wish to Delete Ann Lee ?", shadowOf(ask).getMessage().toString());

        PausedExecutorService executor = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(executor);
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        executor.runAll();
        settle();
        assertEquals("User Deleted Successfully", ShadowToast.getTextOfLatestToast());
        String saved = new String(Files.readAllBytes(csv().toPath()));
        // The row stays in the file with its id negated, while the list drops it, leaving only
        // Bob.
        assertTrue(saved, saved.contains("\"-1\",\"Ann\",\"Lee\""));
        assertTrue(saved, saved.contains("\"2\",\"Bob\""));
        assertEquals(1, lvUsers.getAdapter().getCount());
        assertEquals("Bob Stone", text(row(0).findViewById(R.id.nameSurname)));
    }
}
