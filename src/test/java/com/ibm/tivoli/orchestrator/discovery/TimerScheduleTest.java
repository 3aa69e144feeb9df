/*
 * Tests TimerSchedule against ini files written into a fresh temporary folder that kanaha.config
 * points to, as a file: URL, for each test. One file with two valid pairs checks the parsed start
 * times, repeat minutes turned into milliseconds, the next run and change detection. The other two
 * files must be rejected with InvalidIniFileException.
 */
package com.ibm.tivoli.orchestrator.discovery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ibm.tivoli.orchestrator.de.instruction.impl.WorkflowTestBase;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * TimerSchedule reads the START_TIME/REPEAT_TIME pairs of a scheduler ini file in the
 * folder that kanaha.config names (a file: URL), finds the next run and sees a changed
 * file; an odd number of entries or no valid pair is an InvalidIniFileException.
 */
public class TimerScheduleTest {

    private File folder;
    private String previousConfig;

    @Before
    public void useOwnConfigFolder() throws IOException {
        // createTempFile reserves a unique name; deleting the file and making a directory of that
        // name gives a new empty folder.
        folder = File.createTempFile("timer-schedule-test", "");
        folder.delete();
        folder.mkdir();
        previousConfig = System.setProperty("kanaha.config", folder.toURI().toString());
    }

    @After
    public void restoreConfigFolder() {
        // Files go first because File.delete removes only an empty directory; the property is
        // restored afterwards.
        File[] files = folder.listFiles();
        for (int i = 0; i < files.length; i++) {
            files[i].delete();
        }
        folder.delete();
        WorkflowTestBase.restore("kanaha.config", previousConfig);
    }

    private File writeIni(String text) throws IOException {
        File ini = new File(folder, "test.ini");
        FileWriter writer = new FileWriter(ini);
        writer.write(text);
        writer.close();
        return ini;
    }

    @Test
    public void pairsAreReadAndTheNextRunIsTheNearestRepeat() throws Exception {
        File ini = writeIni("# daily and every half minute\nSTART_TIME1=2:00 2005.01.01\nREPEAT_TIME1=1440\n"
            + "START_TIME2=0:00 2005.01.01\nREPEAT_TIME2=0.5\n");
        TimerSchedule schedule = new TimerSchedule();
        // init gets just the file name; the folder comes from kanaha.config.
        schedule.init("test.ini");

        assertEquals(new SimpleDateFormat("H:mm yyyy.MM.dd").parse("2:00 2005.01.01"), schedule.getStartTimes()[0]);
        // Repeat times are in minutes: 1440 × 60000 = 86400000 ms, one day, and 0.5 gives 30000
        // ms, so fractions are accepted.
        assertEquals(86400000L, schedule.getRepeatTimes()[0].longValue());
        assertEquals(30000L, schedule.getRepeatTimes()[1].longValue());
        long wait = schedule.getFirstNonExpiredStartTimeOverall().getTime() - System.currentTimeMillis();
        // The second pair started in 2005 and repeats every 30 s, so its next run is at most 30000
        // ms ahead of now and is nearer than the daily one.
        assertTrue("next run in " + wait + " ms", wait >= 0 && wait <= 30000);
        assertFalse(schedule.hasIniFileChanged());
        // read again unchanged: the schedule stays
        schedule.init("test.ini");
        assertEquals(2, schedule.getStartTimes().length);

        // Moving the modification time 2 s forward is the only change made; the text stays the
        // same.
        ini.setLastModified(ini.lastModified() + 2000);
        assertTrue(schedule.hasIniFileChanged());
    }

    @Test
    public void oddNumberOfEntriesIsInvalid() throws Exception {
        // Three entries: START_TIME2 has no matching REPEAT_TIME2.
        writeIni("START_TIME1=2:00 2005.01.01\nREPEAT_TIME1=1440\nSTART_TIME2=3:00 2005.01.01\n");
        try {
            new TimerSchedule().init("test.ini");
            fail("read an ini file with an odd number of entries");
        } catch (InvalidIniFileException expected) {
            // The message must start with the COPDEX088E code.
            assertTrue(expected.getMessage(), expected.getMessage().startsWith("COPDEX088E"));
        }
    }

    @Test(timeout = 10000)
    public void negativeOrNonNumericRepeatTimeIsNotScheduled() throws Exception {
        // Neither -5 nor "hourly" is accepted as a repeat time, so no pair is kept and init
        // throws.
        writeIni("START_TIME1=2:00 2005.01.01\nREPEAT_TIME1=-5\nSTART_TIME2=3:00 2005.01.01\nREPEAT_TIME2=hourly\n");
        try {
            new TimerSchedule().init("test.ini");
            fail("scheduled a negative or non-numeric repeat time");
        } catch (InvalidIniFileException expected) {
            // no valid pair left
        }
    }
}
