/*
 * Robolectric tests of how LanguageConfig picks and keeps a language code in language.txt in the
 * files directory, and how setLanguageText fills its static texts. The JVM default locale is
 * restored after each test because Locale.setDefault affects every later test.
 */
package com.ixnevio.gamecenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class LanguageConfigTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final Locale before = Locale.getDefault();

    @After
    public void restoreLocale() {
        Locale.setDefault(before);
    }

    private String firstRunIn(Locale locale) {
        // Deleting the saved file makes each call a first run that decides from the locale.
        new File(context.getFilesDir(), "language.txt").delete();
        Locale.setDefault(locale);
        return LanguageConfig.getPhoneLanguage(context);
    }

    @Test
    public void phoneLocalePicksTheLanguageOnceAndTheSavedValueWins() throws Exception {
        Field fallback = LanguageConfig.class.getDeclaredField("DEFAULT_LAN");
        fallback.setAccessible(true);
        // DEFAULT_LAN is set to EN_LAN by reflection, so a locale without its own language, such
        // as France, maps to en_us.
        fallback.set(null, LanguageConfig.EN_LAN);
        assertEquals("en_us", firstRunIn(Locale.FRANCE));
        assertEquals("zh_sg", firstRunIn(Locale.SIMPLIFIED_CHINESE));
        assertEquals("Th_th", firstRunIn(new Locale("th", "TH")));
        // The UK and US locales both give en_us, and Thai gives Th_th with a capital T.
        assertEquals("en_us", firstRunIn(Locale.UK));
        assertEquals("zh_sg", firstRunIn(Locale.SIMPLIFIED_CHINESE));
        assertEquals("en_us", firstRunIn(Locale.US));

        assertEquals("en_us", LanguageConfig.read(context));
        Locale.setDefault(Locale.SIMPLIFIED_CHINESE);
        // Once a code is saved, a later locale change does not alter the answer.
        assertEquals("en_us", LanguageConfig.getPhoneLanguage(context));
    }

    @Test
    public void textsFollowTheSavedLanguageAndEnglishOtherwise() {
        // Before anything is written there is no saved language, and read returns null.
        assertNull(LanguageConfig.read(context));
        assertTrue(LanguageConfig.write(context, "zh_sg"));
        assertEquals("zh_sg", LanguageConfig.read(context));
        LanguageConfig.setLanguageText(context);
        assertEquals("确认", LanguageConfig.sure);
        assertEquals("语音时间过短", LanguageConfig.voiceTimeTooShort);

        LanguageConfig.write(context, "Th_th");
        LanguageConfig.setLanguageText(context);
        assertEquals("ยืนยัน", LanguageConfig.sure);

        // Codes match case-sensitively, so lowercase th_th is not Thai and the English texts are
        // used.
        LanguageConfig.write(context, "th_th");
        LanguageConfig.setLanguageText(context);
        assertEquals("Confirm", LanguageConfig.sure);
        assertEquals("Voice clip is too short", LanguageConfig.voiceTimeTooShort);
    }
}
