/*
 * Calls the utility rules directly, with dates built relative to today so no fixed date goes
 * stale. daysAgo and the birth date in the age test move a Calendar back and format it as
 * yyyy-MM-dd, the form the age methods parse. The ID card test pairs one valid card with two
 * copies that each change one part, and the money test types into a MoneyEditText one piece at a
 * time.
 */
package com.elrivia.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.elrivia.view.MoneyEditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import com.elrivia.testsupport.chat.ChatProgramRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Locale;

/** Rules the patient and record screens rest on: ages, ID cards, phone numbers, money, text checks. */
@RunWith(ChatProgramRunner.class)
public class PatientInputRulesTest {

    /**
     * Going back by DAY_OF_YEAR crosses month and year ends, so daysAgo(100) is still exactly 100
     * days back.
     */
    private static String daysAgo(int days) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_YEAR, -days);
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(c.getTime());
    }

    @Test
    public void ageIsGivenInYearsMonthsOrDays() {
        // Three extra days past 35 years keep the birthday just behind today, so the age stays 35
        // whatever day the test runs.
        Calendar c = Calendar.getInstance();
        c.add(Calendar.YEAR, -35);
        c.add(Calendar.DAY_OF_YEAR, -3);
        String birth = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(c.getTime());

        assertEquals(35, TimeUtils.getAges(birth));
        assertEquals("35岁", TimeUtils.getAge(birth));
        // 10 days gives a day count, while 100 days gives a text ending in months.
        assertEquals("10天", TimeUtils.getAgeDescription(daysAgo(10)));
        assertTrue(TimeUtils.getAgeDescription(daysAgo(100)).endsWith("个月"));
        assertEquals(10, TimeUtils.getDaysSinceBirth(daysAgo(10)));
        // Unparseable input gives an empty age, and a null date gives back the supplied fallback.
        assertEquals("", TimeUtils.getAge("not a date"));
        assertEquals("-", TimeUtils.getAgeDescription(null, "-"));
    }

    @Test
    public void idCardChecksumBirthdayAndSex() {
        IdcardValidator validator = new IdcardValidator();
        assertTrue(validator.isValidatedAllIdcard("11010519491231002X"));
        // Changing only the last character is refused, and so is changing the month digits from 12
        // to 13.
        assertFalse(validator.isValidatedAllIdcard("110105194912310021"));
        assertFalse(validator.isValidatedAllIdcard("11010519491331002X"));

        IdcardInfoExtractor info = new IdcardInfoExtractor("11010519491231002X");
        assertEquals("1949-12-31", new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(info.getBirthday()));
        assertEquals("女", info.getGender());
        // A 3-character input yields a null birthday.
        assertNull(new IdcardInfoExtractor("123").getBirthday());
    }

    @Test
    public void textChecksAndPictureLists() {
        // isEmpty counts the text null and blank text as empty; isEmptys does not count the text
        // null.
        assertTrue(StringUtil.isEmpty("null"));
        assertTrue(StringUtil.isEmpty("  "));
        assertFalse(StringUtil.isEmptys("null"));
        assertEquals("", StringUtil.isNull(null));
        // isNotMobileNO is true for the number starting 13 and false for the one starting 12.
        assertTrue(StringUtil.isNotMobileNO("13812345678"));
        assertFalse(StringUtil.isNotMobileNO("12812345678"));
        // Both joiners put commas between items; the HTTP one also turns a path starting with /
        // into a full address and leaves full addresses as they are.
        assertEquals("a.jpg,b.jpg", StringUtil.getDouHaoGeKai(Arrays.asList("a.jpg", "b.jpg")));
        assertEquals("http://x.example/1.jpg,http://www.medical-main.example/upload/2.jpg",
                StringUtil.getDouHaoGeKaiAndHTTP(Arrays.asList("http://x.example/1.jpg", "/upload/2.jpg")));
    }

    @Test
    public void feesTakeAtMostTwoDecimals() {
        MoneyEditText fee = new MoneyEditText(RuntimeEnvironment.getApplication());
        fee.setText("12.5");
        // Starting from 12.5, the 0 makes 12.50, the 9 would be a third decimal and is dropped,
        // and the letter is dropped too, leaving 12.50.
        fee.append("0");
        fee.append("9");
        fee.append("a");
        assertEquals("12.50", fee.getText().toString());
    }
}
