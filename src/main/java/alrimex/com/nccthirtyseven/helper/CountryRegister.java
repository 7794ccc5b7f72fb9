/*
 * Holds one registered user's record: nine text fields plus a fingerprint byte array, all set once
 * in the constructor and read back through getters, with no setters. toString joins the text
 * fields with spaces, leaving out id and the fingerprint, so a search can match on any of them.
 */
package alrimex.com.nccthirtyseven.helper;

public class CountryRegister {

    /**
     * dob and mobile are plain text like the rest, kept exactly as given with no parsing or
     * checking.
     */
    private String id, name, surname, address, mobile, email, designation, dob, gender;
    /**
     * The constructor stores this reference and the getter returns it, so the caller and this
     * record share one array.
     */
    private byte[] fingerPrintArray;

    public CountryRegister(String id, String name, String surname, String address, String mobile, String email, String designation, String dob, String gender, byte[] fingerPrintArray) {
        this.id               = id;
        this.name             = name;
        this.surname          = surname;
        this.address          = address;
        this.mobile           = mobile;
        this.email            = email;
        this.designation      = designation;
        this.dob              = dob;
        this.gender           = gender;
        this.fingerPrintArray = fingerPrintArray;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getSurname() {
        return surname;
    }

    public String getAddress() {
        return address;
    }

    public String getMobile() {
        return mobile;
    }

    public String getEmail() {
        return email;
    }

    public String getDesignation() {
        return designation;
    }

    public String getDob() {
        return dob;
    }

    public String getGender() {
        return gender;
    }

    public byte[] getFingerPrintArray() {
        return fingerPrintArray;
    }

    // the text the list's filter matches against
    @Override
    public String toString() {
        return name + " " + surname + " " + address + " " + mobile + " " + email + " " + designation + " " + dob + " " + gender;
    }
}
