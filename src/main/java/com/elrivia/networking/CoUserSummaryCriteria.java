/*
 * Holds the profile summary fields, which populate copies from a Contact. Afterwards only the
 * email can be read or changed through accessors.
 */
package com.elrivia.networking;

import com.velsavio.domain.model.Contact;
import com.velsavio.domain.model.Designation;
import com.velsavio.domain.model.Hospital;
import com.velsavio.domain.model.JobTitle;
import com.velsavio.domain.model.PracticeType;

import java.util.List;

/**
 * The user's profile summary as the profile/summary API changes it.
 */
public class CoUserSummaryCriteria {
    private String firstName;
    private String lastName;
    private String email;
    private String phone;
    private String zip;
    private Designation designation;
    private JobTitle jobTitle;
    private PracticeType practiceType;
    private List<Hospital> hospitals;

    /**
     * The summary fields of the profile.
     */
    public static CoUserSummaryCriteria populate(Contact contact) {
        // The fields hold exactly what the contact's getters return, nulls included, with no check
        // or conversion. A null contact throws NullPointerException at the first getter.
        CoUserSummaryCriteria criteria = new CoUserSummaryCriteria();
        criteria.firstName = contact.getFirstName();
        criteria.lastName = contact.getLastName();
        criteria.email = contact.getEmail();
        criteria.phone = contact.getPhone();
        criteria.zip = contact.getZip();
        criteria.designation = contact.getDesignation();
        criteria.jobTitle = contact.getJobTitle();
        criteria.practiceType = contact.getPracticeType();
        criteria.hospitals = contact.getHospitals();
        return criteria;
    }

    public String getEmail() {
        return email;
    }

    /**
     * Lets a caller change the address after populate, for example to send an edited email while
     * the other fields keep the contact's values.
     */
    public void setEmail(String email) {
        this.email = email;
    }
}
