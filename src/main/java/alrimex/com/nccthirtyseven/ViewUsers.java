/*
 * Lists the users stored in bioscan.csv under the app's folder on external storage, narrows the
 * list as the user types, and lets each entry be edited or soft-deleted. ReadUsersList parses the
 * file into list_show_users and binds MyUsersAdapter. Edit and delete start updateUser or
 * deleteUser, which re-parse the whole file into list_show_users_invisible with one row changed.
 * Those rows are then written back by truncating the file to its header and appending every staged
 * row, after which the list is reloaded from disk. The edit dialog shares txtDateText with the
 * date picker, so a picked date lands in that dialog's DOB field.
 */
package alrimex.com.nccthirtyseven;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.opencsv.CSVWriter;
import com.univocity.parsers.common.processor.RowListProcessor;
import com.univocity.parsers.csv.CsvParser;
import com.univocity.parsers.csv.CsvParserSettings;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import alrimex.com.nccthirtyseven.helper.CountryRegister;

public class ViewUsers extends AppCompatActivity {

    Context          context;
    ProgressDialog   pd;
    ListView         lvUsers;
    /**
     * Null whenever no rows are shown; the filter watcher checks it before filtering.
     */
    MyUsersAdapter dataUsersAdapter = null;
    EditText         edtFilterUser;
    CsvParserSettings parserSettings;
    /**
     * Rows currently shown. It is also the ArrayAdapter's own storage, so filtering refills it,
     * and the edit and delete handlers that index it by position see the filtered rows.
     */
    ArrayList<CountryRegister> list_show_users = new ArrayList<>();
    /**
     * Staging list for a full rewrite of the file. It holds every parsed row in file order with
     * the target row changed, and writeToCsv appends exactly these rows.
     */
    ArrayList<CountryRegister> list_show_users_invisible = new ArrayList<>();
    /**
     * Options offered by the picker that opens from the edit dialog's gender field.
     */
    ArrayList<String> listGenderName = new ArrayList<>();
    ArrayAdapter<String> adapter_gender;
    /**
     * Points to the DOB field of the most recently opened edit dialog, where showDate writes; it
     * is null until an edit dialog has been opened.
     */
    TextView txtDateText;
    /**
     * Starting date of the picker, captured in onCreate; the month is zero-based, as Calendar
     * returns it.
     */
    int year_x, month_x, day_x;
    /**
     * Id passed to showDialog; onCreateDialog ignores the id it receives and always builds the
     * date picker.
     */
    static final int DIALOG_ID = 999;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_users);
        context                 = this;
        // One progress dialog is shared by both background tasks, which show it before their work
        // and dismiss it after.
        pd                      = new ProgressDialog(this);
        lvUsers                 = findViewById(R.id.lvUsers);
        edtFilterUser           = findViewById(R.id.edtFilterUser);
        listGenderName.add("Veg");
        listGenderName.add("Non Veg");
        listGenderName.add("Only Egg");
        adapter_gender          = new ArrayAdapter<String>(context, R.layout.simple_textview,listGenderName);
        final Calendar calendar = Calendar.getInstance();
        year_x                  = calendar.get(Calendar.YEAR);
        month_x                 = calendar.get(Calendar.MONTH);
        day_x                   = calendar.get(Calendar.DAY_OF_MONTH);
        // Runs on the UI thread, so the first load parses the file before the screen is shown.
        ReadUsersList();
    }

    private void ReadUsersList() {

        // Starts from empty so that a reload after an update or delete does not duplicate rows.
        list_show_users.clear();
        dataUsersAdapter = null;
        File local_file = new File(Environment.getExternalStorageDirectory() + File.separator + getString(R.string.folderName) + File.separator + "bioscan.csv");
        if (!local_file.exists()) {
            showToast("No users found. Please register user");
        } else {
            // selectFields picks columns by header name, so each row holds exactly these ten
            // values in this order whatever the file's column order. Index 0 is the id and index 9
            // is the Base64 fingerprint.
            parserSettings = new CsvParserSettings();
            parserSettings.getFormat().setLineSeparator("\n");
            parserSettings.selectFields("id", "name", "surname", "address", "mobile", "email", "designation", "dob","gender", "fingerPrintArray");
            try {
                List<String[]> list_get = parseWithSettings(parserSettings, getString(R.string.folderName) + File.separator + "bioscan.csv");
                for (String[] selected : list_get) {
                    // ids starting with "-" mark deleted users
                    if(!selected[0].startsWith("-")) {
                        try {
                            // The fingerprint column is Base64 without line breaks, the inverse of
                            // the encoding in writeToCsv.
                            list_show_users.add(new CountryRegister(selected[0], selected[1], selected[2], selected[3], selected[4], selected[5], selected[6], selected[7], selected[8],
                                    Base64.decode(selected[9], Base64.NO_WRAP)));
                        }catch (Exception e){
                            // If the first construction throws, the row is retried with an empty
                            // designation.
                            list_show_users.add(new CountryRegister(selected[0], selected[1], selected[2], selected[3], selected[4], selected[5], "", selected[7], selected[8],
                                    Base64.decode(selected[9], Base64.NO_WRAP)));
                        }
                    }
                }
                // An existing file holding only a header, or only soft-deleted rows, ends up in
                // the else branch.
                if (list_show_users.size() > 0) {
                    dataUsersAdapter = new MyUsersAdapter(context, R.layout.programlist_users, list_show_users);
                    lvUsers.setAdapter(dataUsersAdapter);
                    // Each text change reruns the adapter's filter with the field's whole text.
                    // The filter lowercases the text, and an empty text restores the full list.
                    edtFilterUser.addTextChangedListener(new TextWatcher() {

                        @Override
                        public void afterTextChanged(Editable s) {

                        }

                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                            if (dataUsersAdapter != null) {
                                dataUsersAdapter.getFilter().filter(s.toString());
                            }
                        }
                    });
                } else {
                    showToast("No users found. Please register user");
                    // A null adapter empties the list view, for example after the last visible
                    // user has been deleted.
                    dataUsersAdapter = null;
                    lvUsers.setAdapter(dataUsersAdapter);
                }
            } catch (FileNotFoundException e) {
                // On a read failure the list stays empty and the previous adapter stays bound.
                e.printStackTrace();
            }
        }
    }

    /**
     * Header extraction takes the first line as column names, which selectFields needs in order to
     * resolve names. RowListProcessor collects the remaining rows in file order. fileName is
     * relative to the external storage root.
     */
    private List<String[]> parseWithSettings(CsvParserSettings parserSettings, String fileName) throws FileNotFoundException {
        RowListProcessor processor = new RowListProcessor();
        parserSettings.setProcessor(processor);
        parserSettings.setHeaderExtractionEnabled(true);
        CsvParser parser = new CsvParser(parserSettings);
        parser.parse(new FileReader(Environment.getExternalStorageDirectory() + File.separator + fileName));
        return processor.getRows();
    }

    /**
     * Returns the field's text with surrounding whitespace removed; used to build the update
     * parameters.
     */
    public String gTS(EditText editText) {
        return editText.getText().toString().trim();
    }

    public void showToast(final String message) {
        try {
            // runOnUiThread makes this callable from background work, such as the IOException
            // paths of the CSV writers during a task.
            runOnUiThread(() -> Toast.makeText(context, message, Toast.LENGTH_SHORT).show());
        } catch (Exception e) {

        }
    }

    /**
     * Runs on the updateUser background thread and rewrites the whole file. The row whose id
     * equals Id gets the new values but keeps its id and fingerprint, and every other row is
     * copied as is. gender comes before dob in the parameters, while the constructor takes
     * dobUpdate then genderUpdate, matching the file's column order.
     */
    private boolean ReadUsersListInvisibleUpdate(String Id,String nameUpdate,String surnameUpdate,String addressUpdate,String mobileUpdate,String emailUpdate,String designationUpdate,String genderUpdate,String dobUpdate) {

        list_show_users_invisible.clear();
        File local_file = new File(Environment.getExternalStorageDirectory() + File.separator + getString(R.string.folderName) + File.separator + "bioscan.csv");
        if (!local_file.exists()) {
            showToast("No users found. Please register user");
        } else {
            parserSettings = new CsvParserSettings();
            parserSettings.getFormat().setLineSeparator("\n");
            parserSettings.selectFields("id", "name", "surname", "address", "mobile", "email", "designation", "dob","gender", "fingerPrintArray");
            try {
                List<String[]> list_get = parseWithSettings(parserSettings, getString(R.string.folderName) + File.separator + "bioscan.csv");
                for (String[] selected : list_get) {
                    // contentEquals needs an exact match, so a soft-deleted row whose id starts
                    // with "-" never matches a plain id.
                    if(selected[0].contentEquals(Id)) {
                        try {
                            list_show_users_invisible.add(new CountryRegister(selected[0],nameUpdate,surnameUpdate,addressUpdate,mobileUpdate,emailUpdate, designationUpdate, dobUpdate, genderUpdate, Base64.decode(selected[9],Base64.NO_WRAP)));
                        }catch (Exception e){
                            list_show_users_invisible.add(new CountryRegister("-"+selected[0], selected[1], selected[2], selected[3], selected[4], selected[5], "", selected[7], selected[8], Base64.decode(selected[9], Base64.NO_WRAP)));
                        }
                    }else{
                        try {
                        // Rows that don't match, including soft-deleted ones, are copied unchanged
                        // so that they survive the rewrite.
                        list_show_users_invisible.add(new CountryRegister(selected[0], selected[1], selected[2], selected[3], selected[4], selected[5], selected[6], selected[7], selected[8], Base64.decode(selected[9], Base64.NO_WRAP)));
                        }catch (Exception e){
                            list_show_users_invisible.add(new CountryRegister(selected[0], selected[1], selected[2], selected[3], selected[4], selected[5], "", selected[7], selected[8], Base64.decode(selected[9], Base64.NO_WRAP)));
                        }
                    }
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }
        // The header write truncates the file, and writeToCsv then appends the staged rows. &&
        // skips the append and returns false if the header write failed. If the file was missing,
        // nothing was staged and the result is a file with only a header.
        return writeToCsvHeader() && writeToCsv();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Runs on the deleteUser background thread and performs a soft delete. The matching row is
     * written back with "-" before its id, for example "12" becomes "-12", and every other row is
     * copied unchanged. Repeating the delete with "12" cannot match again, because the stored id
     * now starts with "-".
     */
    private boolean ReadUsersListInvisible(String Id) {

        list_show_users_invisible.clear();
        File local_file = new File(Environment.getExternalStorageDirectory() + File.separator + getString(R.string.folderName) + File.separator + "bioscan.csv");
        if (!local_file.exists()) {
            showToast("No users found. Please register user");
        } else {
            parserSettings = new CsvParserSettings();
            parserSettings.getFormat().setLineSeparator("\n");
            parserSettings.selectFields("id", "name", "surname", "address", "mobile", "email", "designation", "dob","gender", "fingerPrintArray");
            try {
                List<String[]> list_get = parseWithSettings(parserSettings, getString(R.string.folderName) + File.separator + "bioscan.csv");
                for (String[] selected : list_get) {
                    // the deleted user is kept in the file with a "-" prefixed id
                    if(selected[0].contentEquals(Id)) {
                        try {
                            list_show_users_invisible.add(new CountryRegister("-"+selected[0], selected[1], selected[2], selected[3], selected[4], selected[5], selected[6], selected[7], selected[8], Base64.decode(selected[9], Base64.NO_WRAP)));
                        }catch (Exception e){
                            list_show_users_invisible.add(new CountryRegister("-"+selected[0], selected[1], selected[2], selected[3], selected[4], selected[5], "", selected[7], selected[8], Base64.decode(selected[9], Base64.NO_WRAP)));
                        }
                    }else{
                        try {
                        list_show_users_invisible.add(new CountryRegister(selected[0], selected[1], selected[2], selected[3], selected[4], selected[5], selected[6], selected[7], selected[8], Base64.decode(selected[9], Base64.NO_WRAP)));
                        }catch (Exception e){
                            list_show_users_invisible.add(new CountryRegister(selected[0], selected[1], selected[2], selected[3], selected[4], selected[5], "", selected[7], selected[8], Base64.decode(selected[9], Base64.NO_WRAP)));
                        }
                    }
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }
        // The same truncate-then-append sequence as the update path.
        return writeToCsvHeader() && writeToCsv();
    }


    /**
     * Creates the folder if it is missing and opens bioscan.csv with append set to false, which
     * truncates the file, then writes only the header row. For a full rewrite this must run before
     * writeToCsv. On IOException it shows the exception text and returns false.
     */
    @SuppressLint("SetTextI18n")
    private boolean writeToCsvHeader() {
        try {
            File dir = new File(Environment.getExternalStorageDirectory() + File.separator + getString(R.string.folderName));
            if (!dir.exists()) {
                dir.mkdir();
            }
            FileWriter mFileWriter;
            mFileWriter = new FileWriter(dir + "/bioscan.csv", false);
            CSVWriter writer = new CSVWriter(mFileWriter);
            List<String[]> data = new ArrayList<>();
            data.add(new String[]{"id", "name", "surname", "address", "mobile", "email", "designation", "dob","gender", "fingerPrintArray"});
            writer.writeAll(data); //data writes to the CSV file
            writer.close();// closing writer connection
        } catch (IOException e) {
            e.printStackTrace();
            showToast(e.toString());
            return false;
        }
        return true;
    }

    /**
     * Appends one row per entry of list_show_users_invisible, in list order, using the header's
     * ten-column order. It does not clear the staging list.
     */
    @SuppressLint("SetTextI18n")
    private boolean writeToCsv() {
        try {
            File folder = new File(Environment.getExternalStorageDirectory() + File.separator + getString(R.string.folderName));
            File local_file = new File(folder + "/bioscan.csv");
            // Writes the header first when the file is missing, so that the appended rows sit
            // below a header.
            if (!local_file.exists()) {
                writeToCsvHeader();
            }
            if (!folder.exists())
                folder.mkdir();
            // Append mode keeps the header that was just written.
            FileWriter mFileWriter = new FileWriter(folder + File.separator + "bioscan.csv", true);
            CSVWriter writer = new CSVWriter(mFileWriter);
            List<String[]> data = new ArrayList<>();
            String fingerprint;
            for (int i = 0; i < list_show_users_invisible.size(); i++) {
                // Encoding without line breaks keeps each fingerprint on one line; the readers
                // decode it with the same flag.
                fingerprint = Base64.encodeToString(list_show_users_invisible.get(i).getFingerPrintArray(), Base64.NO_WRAP);
                data.add(new String[]{list_show_users_invisible.get(i).getId(), list_show_users_invisible.get(i).getName(), list_show_users_invisible.get(i).getSurname(),
                        list_show_users_invisible.get(i).getAddress(), list_show_users_invisible.get(i).getMobile(),
                        list_show_users_invisible.get(i).getEmail(), list_show_users_invisible.get(i).getDesignation(),
                        list_show_users_invisible.get(i).getDob(), list_show_users_invisible.get(i).getGender(),
                        fingerprint});
            }
            writer.writeAll(data); //data writes to the CSV file
            writer.close();// closing writer connection
        } catch (IOException e) {
            e.printStackTrace();
            showToast(e.toString());
            return false;
        }
        return true;
    }

    public void setDate(View view) {
        // Activity builds this managed dialog through onCreateDialog on first use and reuses that
        // instance afterwards.
        showDialog(DIALOG_ID);
    }

    /**
     * The picker starts on the date captured in onCreate. Because the instance is cached, later
     * openings are not reset to the DOB shown in the edit dialog.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        return new DatePickerDialog(context, myDateListener, year_x, month_x, day_x);
    }

    /**
     * DatePicker months are zero-based, so one is added before formatting; a month index of 2 is
     * shown as 03.
     */
    private DatePickerDialog.OnDateSetListener myDateListener = (view, year, month, day) -> showDate(year, month+1, day);

    /**
     * Pads month and day to two digits and writes day/month/year into txtDateText; day 5 becomes
     * 05, while 12 stays 12. It needs an edit dialog to have been opened first, so that
     * txtDateText is set.
     */
    private void showDate(int year, int month, int day) {
        String monthText = String.valueOf(month).length() == 1 ? "0" + String.valueOf(month) : String.valueOf(month);
        String dayText = String.valueOf(day).length() == 1 ? "0" + String.valueOf(day) : String.valueOf(day);
        txtDateText.setText(new StringBuilder().append(dayText).append("/").append(monthText).append("/").append(year));
    }


    /**
     * Takes nine parameters: id, name, surname, address, mobile, email, designation, gender and
     * dob. The progress dialog is shown on the UI thread, the file is rewritten off it, and
     * onPostExecute dismisses the dialog, reports the result and reloads the list.
     */
    @SuppressLint("StaticFieldLeak")
    class updateUser extends AsyncTask<String, Void, Boolean> {
        protected Boolean doInBackground(String... params) {
            return ReadUsersListInvisibleUpdate(params[0], params[1], params[2], params[3], params[4],params[5],params[6],params[7],params[8]);
        }

        protected void onPostExecute(Boolean result) {
            pd.dismiss();
            if (result) {
                showToast("User Updated Successfully");
            } else {
                showToast("Updated Failed");
            }
            // Reloads from disk so that the list reflects the rewritten file, whether or not the
            // write succeeded.
            ReadUsersList();
        }

        protected void onPreExecute() {
            pd.setMessage("Updating user...Please wait");
            pd.show();
        }
    }

    /**
     * Takes one parameter, the id of the row to soft-delete, and follows the same show, rewrite,
     * dismiss and reload sequence as updateUser.
     */
    @SuppressLint("StaticFieldLeak")
    class deleteUser extends AsyncTask<String, Void, Boolean> {
        protected Boolean doInBackground(String... params) {
            return ReadUsersListInvisible(params[0]);
        }

        protected void onPostExecute(Boolean result) {
            pd.dismiss();
            if (result) {
                showToast("User Deleted Successfully");
            } else {
                showToast("Delete Failed");
            }
            // The reload drops the row whose id now starts with "-".
            ReadUsersList();
        }

        protected void onPreExecute() {
            pd.setMessage("Deleting user...Please wait");
            pd.show();
        }
    }


    /**
     * Keeps two copies of the rows. originalList is the full set the filter searches, and
     * CountryRegisterList holds the rows getView reads. The list given to super is ArrayAdapter's
     * own storage, which publishResults clears and refills.
     */
    class MyUsersAdapter extends ArrayAdapter<CountryRegister> {
        private ArrayList<CountryRegister> CountryRegisterList = new ArrayList<>();
        private ArrayList<CountryRegister> originalList;
        private CountryRegisterFilter filter;

        MyUsersAdapter(Context context, int resId, ArrayList<CountryRegister> CountryRegisterList) {
            super(context, resId, CountryRegisterList);
            this.CountryRegisterList.addAll(CountryRegisterList);
            originalList = new ArrayList<CountryRegister>();
            originalList.addAll(CountryRegisterList);
        }

        /**
         * Created on first use, so every call shares one filter instance.
         */
        @Override
        @NonNull
        public Filter getFilter() {
            if (filter == null) {
                filter = new CountryRegisterFilter();
            }
            return filter;
        }

        /**
         * Uses the holder pattern: a freshly inflated row stores its view lookups in its tag, and
         * a recycled row reads them back. Click listeners are set again on every bind, so they
         * capture the current position even on recycled views.
         */
        @SuppressLint({"SetTextI18n", "InflateParams"})
        @Override
        @NonNull
        public View getView(final int position, View convertView, @NonNull ViewGroup parent) {
            ViewHolder holder;
            Log.v("ConvertView", String.valueOf(position));
            if (convertView == null) {
                LayoutInflater vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = vi.inflate(R.layout.programlist_users, null);
                holder = new ViewHolder();

                holder.nameSurname = convertView.findViewById(R.id.nameSurname);
                holder.address       = convertView.findViewById(R.id.address);
                holder.email         = convertView.findViewById(R.id.email);
                holder.designation   = convertView.findViewById(R.id.designation);
                holder.mobile        = convertView.findViewById(R.id.mobile);
                holder.gender        = convertView.findViewById(R.id.gender);
                holder.dob           = convertView.findViewById(R.id.dob);
                holder.deleteIcon      = convertView.findViewById(R.id.deleteIcon);
                holder.editIcon        = convertView.findViewById(R.id.editIcon);
                convertView.setTag(holder);

            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // CountryRegisterList holds the same rows as the adapter's storage after each filter
            // pass, so a position here matches the row count ArrayAdapter reports.
            CountryRegister countryRegister = CountryRegisterList.get(position);

            holder.nameSurname.setText(countryRegister.getName()+" "+countryRegister.getSurname());
            holder.address.setText(countryRegister.getAddress());
            holder.email.setText(countryRegister.getEmail());
            holder.designation.setText(countryRegister.getDesignation());
            holder.mobile.setText(countryRegister.getMobile());
            holder.gender.setText(countryRegister.getGender());
            holder.dob.setText(countryRegister.getDob());

            // The dialog reads list_show_users at the same position; publishResults refills that
            // list with the filtered rows, so it is the row on screen.
            holder.editIcon.setOnClickListener(view -> {
                Dialog dialog = new Dialog(context);
                dialog.setContentView(R.layout.dialog_edit);
                dialog.setTitle("Edit");
                final EditText name        = dialog.findViewById(R.id.name);
                final EditText surname     = dialog.findViewById(R.id.surname);
                final EditText address     = dialog.findViewById(R.id.address);
                final EditText email       = dialog.findViewById(R.id.email);
                final EditText designation = dialog.findViewById(R.id.designation);
                final EditText mobile      = dialog.findViewById(R.id.mobile);
                final TextView gender      = dialog.findViewById(R.id.gender);
                final TextView dob         = dialog.findViewById(R.id.dob);
                final Button btnSaveInfo    = dialog.findViewById(R.id.btnSaveChanges);
                name.setText(list_show_users.get(position).getName());
                surname.setText(list_show_users.get(position).getSurname());
                address.setText(list_show_users.get(position).getAddress());
                email.setText(list_show_users.get(position).getEmail());
                designation.setText(list_show_users.get(position).getDesignation());
                mobile.setText(list_show_users.get(position).getMobile());
                gender.setText(list_show_users.get(position).getGender());
                dob.setText(list_show_users.get(position).getDob());
                // Lets the date picker callback write into this dialog's DOB field.
                txtDateText = dob;

                gender.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(context);
                        builder.setTitle("Select Gender");
                        builder.setNegativeButton("cancel", (dialog, which) -> dialog.dismiss());
                        // Choosing an option writes its text into the gender field; the dialog
                        // closes on selection.
                        builder.setAdapter(adapter_gender, (dialog, which) -> gender.setText(adapter_gender.getItem(which)));
                        builder.show();
                    }
                });

                btnSaveInfo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Fields are checked in order, and only the first empty one is reported.
                        if(name.getText().toString().trim().contentEquals("")){
                            showToast("Please enter Name");
                        }else if(surname.getText().toString().trim().contentEquals("")){
                            showToast("Please enter Surname");
                        }else if(address.getText().toString().trim().contentEquals("")){
                            showToast("Please enter Address");
                        }else if(mobile.getText().toString().trim().contentEquals("")){
                            showToast("Please enter Mobile No");
                        }else if(email.getText().toString().trim().contentEquals("")){
                            showToast("Please enter Email");
                        }else if(designation.getText().toString().trim().contentEquals("")){
                            showToast("Please enter Designation");
                        }else if(gender.getText().toString().trim().contentEquals("")){
                            showToast("Please select Gender");
                        }else if(dob.getText().toString().trim().contentEquals("")){
                            showToast("Please select DOB");
                        }else{
                            // The id is parsed as an integer and turned back into text, so a
                            // non-numeric id throws here. For the later exact match to find the
                            // row, the stored id must be a plain integer such as "12", which
                            // round-trips to "12".
                            int data_userId = Integer.valueOf(list_show_users.get(position).getId());
                            updateUser updateUserTask = new updateUser();
                            // The order must match updateUser's parameters, with gender before
                            // dob.
                            updateUserTask.execute(String.valueOf(data_userId),gTS(name),gTS(surname),gTS(address),gTS(mobile),gTS(email),gTS(designation),gender.getText().toString().trim(),dob.getText().toString().trim());
                            dialog.cancel();
                            // Clearing the field fires the watcher with empty text, which restores
                            // the full list.
                            edtFilterUser.setText("");
                        }
                    }
                });
                dialog.show();
            });

            holder.deleteIcon.setOnClickListener(view -> {
                // The message uses the name text bound to this row just above.
                new AlertDialog.Builder(ViewUsers.this)
                        .setTitle("Alert")
                        .setMessage("Do you wish to Delete " + holder.nameSurname.getText().toString() + " ?")
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Subject to the same integer round-trip of the id as the edit
                                // path.
                                int data_userId = Integer.valueOf(list_show_users.get(position).getId());
                                deleteUser deleteUserTask = new deleteUser();
                                deleteUserTask.execute(String.valueOf(data_userId));
                            }
                        })
                        .setNegativeButton("No", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        })
                        .show();
            });


            return convertView;
        }

        class ViewHolder {
            TextView nameSurname, address, email, designation, mobile, gender, dob;
            ImageView deleteIcon, editIcon;

            private ViewHolder() {}
        }

        private class CountryRegisterFilter extends Filter {
            /**
             * Runs on the Filter's worker thread. It keeps entries whose lowercased toString
             * contains the lowercased query, so the query "ab" matches text containing "AB" or
             * "ab".
             */
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                charSequence = charSequence.toString().toLowerCase();
                FilterResults filterResults = new FilterResults();
                if (charSequence.toString().length() > 0) {
                    ArrayList<CountryRegister> filteredItems = new ArrayList<CountryRegister>();
                    for (int i = 0, l = originalList.size(); i < l; i++) {
                        CountryRegister CountryRegister = originalList.get(i);
                        String strRegisterUser = CountryRegister.toString().toLowerCase();
                        if (strRegisterUser.contains(charSequence))
                            filteredItems.add(CountryRegister);
                    }
                    filterResults.count = filteredItems.size();
                    filterResults.values = filteredItems;
                } else {
                    synchronized (this) {
                        // An empty query returns originalList itself rather than a copy.
                        filterResults.values = originalList;
                        filterResults.count = originalList.size();
                    }
                }
                return filterResults;
            }

            /**
             * Runs on the UI thread. CountryRegisterList keeps the result for getView, while clear
             * and add rewrite the adapter's storage, which is list_show_users.
             * notifyDataSetInvalidated then makes the list view rebuild its rows.
             */
            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                CountryRegisterList = (ArrayList<CountryRegister>) filterResults.values;
                notifyDataSetChanged();
                clear();
                for (int i = 0, l = CountryRegisterList.size(); i < l; i++)
                    add(CountryRegisterList.get(i));
                notifyDataSetInvalidated();
            }
        }
    }
}
