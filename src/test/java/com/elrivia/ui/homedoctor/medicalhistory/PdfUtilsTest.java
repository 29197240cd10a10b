/*
 * Tests the two PDF writers in PdfUtils. Each writer takes a patient bean and a history bean,
 * writes a file and returns it, or returns null when either bean is null. The first two tests read
 * page one back with iText's text extractor and search it for the values they put in, so they
 * check the text on the page, not its layout.
 */
package com.elrivia.ui.homedoctor.medicalhistory;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.parser.PdfTextExtractor;

import org.junit.Test;
import org.junit.runner.RunWith;
import com.elrivia.testsupport.chat.ChatProgramRunner;

import java.io.File;

import dao.NiceMedicalHistoryBean;
import dao.RecordFileBean;

/** The electronic prescription: a PDF named after the patient and the diagnosis, holding both. */
@RunWith(ChatProgramRunner.class)
public class PdfUtilsTest {

    @Test
    public void prescriptionPdfHoldsPatientDiagnosisAndFeeTotal() throws Exception {
        RecordFileBean patient = new RecordFileBean();
        patient.setPatient_name("Li Lei");
        patient.setNumber("1024");
        patient.setSex("M");
        patient.setBirthday("1980-05-01");
        patient.setAddress("Harbour Road 7");
        NiceMedicalHistoryBean history = new NiceMedicalHistoryBean();
        history.setDiagnosis("Influenza");
        history.setTreatment("Rest\nWater");
        history.setRegistration_fee("5");
        history.setMedicine_fee("12.5");

        // The fees are the strings "5" and "12.5", so the page must show their sum, 5 + 12.5 =
        // 17.5, as well as the name and the diagnosis.
        File pdf = PdfUtils.saveRecipeToPDF(patient, history);

        assertNotNull(pdf);
        // startsWith allows any suffix the writer adds after the patient name, a dash and the
        // diagnosis.
        assertTrue(pdf.getName().startsWith("Li Lei-Influenza"));
        PdfReader reader = new PdfReader(pdf.getAbsolutePath());
        String text = PdfTextExtractor.getTextFromPage(reader, 1);
        // The reader is closed as soon as the text is extracted, before any assertion runs.
        reader.close();
        assertTrue(text, text.contains("Li Lei"));
        assertTrue(text, text.contains("Influenza"));
        assertTrue(text, text.contains("17.5"));
    }

    @Test
    public void medicalHistoryPdfHoldsADiagnosisWithASlashAndAnAmpersand() throws Exception {
        RecordFileBean patient = new RecordFileBean();
        patient.setPatient_name("Li Lei");
        patient.setAddress("Harbour Road 7 & 8");
        NiceMedicalHistoryBean history = new NiceMedicalHistoryBean();
        history.setDiagnosis("Hypertension/Diabetes");
        history.setTreatment("Rest");

        // The page must show two values exactly as given: a diagnosis that contains a slash and an
        // address that contains an ampersand.
        File pdf = PdfUtils.saveMedicalHistoryToPDF(patient, history);

        assertNotNull(pdf);
        PdfReader reader = new PdfReader(pdf.getAbsolutePath());
        String text = PdfTextExtractor.getTextFromPage(reader, 1);
        reader.close();
        assertTrue(text, text.contains("Hypertension/Diabetes"));
        assertTrue(text, text.contains("Harbour Road 7 & 8"));
    }

    @Test
    public void noPdfWithoutPatientOrRecord() {
        // A null patient with an empty record gives null, and so does an empty patient with a null
        // record; neither call throws.
        assertNull(PdfUtils.saveRecipeToPDF(null, new NiceMedicalHistoryBean()));
        assertNull(PdfUtils.saveMedicalHistoryToPDF(new RecordFileBean(), null));
    }
}
