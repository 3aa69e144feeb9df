package com.ibm.tivoli.orchestrator.discovery;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Properties;

import org.apache.log4j.Logger;

/**
 * @javaapiuse-nodocument
 *
 * Class description:
 * TimerSchedule holds the logic to read the schedule ini file
 * and retrieve an array of start times and an array of repeat times.
 */
public class TimerSchedule
{
    public final static String IBM_COPYRIGHT = 
        "Licensed Materials - Property of IBM\n" +
        "5724-F75" +
        "\n" +
        "(C) Copyright IBM Corp.  2003, 2004" +
        "\n" +
        "All Rights Reserved\n" +
        "US Government Users Restricted Rights -" +
        "Use, duplication or \n" +
        "disclosure restricted by GSA ADP Schedule " +
        "Contract with IBM Corp.";
////////////////////////////////////////////////////////////////////////////////
//Class Variables
////////////////////////////////////////////////////////////////////////////////
    private static Logger log = Logger.getLogger(TimerSchedule.class.getName());

    /** Property name describing an ini file option describing start times */
    public static final String START_TIME         = "START_TIME";
    /** Property name describing an ini file option describing repeat times */
    public static final String REPEAT_TIME        = "REPEAT_TIME";
    
    /** List of start times read from the scheduler.ini file */
    private ArrayList startTimesAL                = null;
    /** List of repeat times read from the scheduler.ini file */
    private ArrayList repeatTimesAL               = null;
    /** the last timestamp of the ini file */
    private long      schedulerIniTimeStamp       = 0;

    private String iniFileName = "";
    private URL url                = null;
    private File iniFile           = null;

////////////////////////////////////////////////////////////////////////////////
//Class Methods
////////////////////////////////////////////////////////////////////////////////

    /**
     * Get the ini file path
     * @return a string containing the path to the discovery scheduler ini file.
     */
    public String getIniFileName() {
        // Requires init() or hasIniFileChanged() to have run first, because iniFile is null until
        // then.
        return iniFile.getPath();
    }

    /**
     * Create the ini file object from the ini file name.
     *
     *@throws InvalidIniFileException 
     */
    private void createIniFileObject() throws InvalidIniFileException {
        try {
            // Make URL and File objects for the file
            url = new URL(iniFileName);
            // The URL's file part is used unchanged as a local path, so escapes such as %20 are
            // not decoded.
            iniFile = new File(url.getFile());
        } catch (IOException ioe) {
            throw new InvalidIniFileException(iniFileName, ioe);
        }
    }

    /**
     * Determine whether the properties file has been modified since the last time it was polled.
     * 
     * @return true if the File is new or if it has been modified
     * @throws InvalidIniFileException
     */
    public boolean hasIniFileChanged() throws InvalidIniFileException {
        // Make the iniFile object if it doesn't exist
        if (iniFile == null) {
            createIniFileObject();
        }
        
        // File.lastModified() returns 0 for a missing file, so a missing file is reported as
        // changed on every poll.
        long newTimeStamp = iniFile.lastModified();

        // If the timestamp on the file hasn't been set or the timestamp
        // has changed, we need to read the ini file.
        if (schedulerIniTimeStamp == 0 || schedulerIniTimeStamp != newTimeStamp) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Initialize the TimerSchedule.
     * If the file has changed, the start times and repeat times array
     * are refreshed from the file.
     * @param fileName the name of the ini to read
     *
     *@throws InvalidIniFileException
     */
    public void init(String fileName) throws InvalidIniFileException {
        // The system property must be a URL prefix such as "file:/opt/config", or
        // createIniFileObject fails. The file object is built only once per instance, so calling
        // init again with another name still polls the first file.
        iniFileName = System.getProperty("kanaha.config") + "/" + fileName;
        log.debug("Ini file name is " + iniFileName);

        // Make the iniFile object if it doesn't exist
        if (iniFile == null) {
            createIniFileObject();
        }

        // Check to see if the file has changed
        if (hasIniFileChanged()) {
            log.debug("The discovery scheduler ini file has been modified.");
            // Fresh lists replace the old schedule before reading. A failed read therefore leaves
            // empty lists, not the previous times.
            startTimesAL = new ArrayList();
            repeatTimesAL = new ArrayList();

            // Read the ini file
            Properties p = readSchedulerIni();

            // Load the startTimesAL with the date objects from the .ini
            // and load repeatTimesAL with the repeat times as longs
            loadTimerSchedule(p);
        }
    }

    /**
     * Get the array of start times from the file ini file.
     * @return Return an array of Date objects representing the start times
     * for scans.
     */
    public Date[] getStartTimes() {
        if (startTimesAL != null) {
            return (Date[]) startTimesAL.toArray(new Date[startTimesAL.size()]);
        } else  {
            return null;
        }
    }

    /**
     * Get the array of repeat times from the file ini file.
     * @return Return an array of longs representing the repeat times.
     */
    public Long[] getRepeatTimes() {
        if (repeatTimesAL != null) {
            return (Long[]) repeatTimesAL.toArray(new Long[repeatTimesAL.size()]);
        } else {
            return null;
        }
    }

    /**
     * Get the first non-expired start time from the arguments
     * @param date A start time Date object
     * @param repeatTime The associated repeat time
     * @return a Date object representing the first repeated start time for the passed Date item.
     */
    public Date getFirstNonExpiredStartTime(Date date, long repeatTime) {
        long dateInMillis = date.getTime();
        // Steps forward by repeatTime until the time is not earlier than now. For example, a start
        // of 08:00 with a 60-minute repeat and now at 10:30 gives 11:00. The loop only ends if
        // repeatTime is positive, which loadTimerSchedule ensures.
        while (dateInMillis < System.currentTimeMillis()) {
            dateInMillis = dateInMillis + repeatTime;
        }
        // The argument itself is modified. getStartTimes() shares the list's Date objects, so the
        // stored start time moves forward too.
        date.setTime(dateInMillis);
        return date;
    }

    /**
     * Get the first non-expired start time from the array of start times
     * @return Return a Date object for the first start time or repeated
     * start time.
     */
    public Date getFirstNonExpiredStartTimeOverall() {
        Date[] startTimes = getStartTimes();
        Long[] repeatTimes = getRepeatTimes();
        // Needs a loaded schedule: getStartTimes() is null before init, and an empty array would
        // fail at index 0.
        long[] allStartTimes = new long[startTimes.length];
        for (int currTime = 0; currTime < startTimes.length; currTime++) {
            allStartTimes[currTime] =
                getFirstNonExpiredStartTime(startTimes[currTime], repeatTimes[currTime]).getTime();
        }
        // Sorted ascending, so index 0 is the earliest upcoming time across all pairs.
        Arrays.sort(allStartTimes);
        return new Date(allStartTimes[0]);
    }
    
    /**
     * Read the properties and load the timer schedule.
     *
     *@param properties object holding the properties found in the file.
     *@return boolean indicating whether the properties were valid
     *@throws InvalidIniFileException
     */
    private boolean loadTimerSchedule(Properties properties) throws InvalidIniFileException {

        if (properties != null) {
            // Keys come in numbered pairs starting at 1. For example, 6 properties means
            // START_TIME1..3 and REPEAT_TIME1..3 are read. A pair missing either key is skipped.
            int propertiesSize = properties.size() / 2;
            SimpleDateFormat sdf = new SimpleDateFormat("H:mm yyyy.MM.dd");
            // Strict parsing means out-of-range values such as "25:00 2004.13.01" throw
            // ParseException, and that pair is skipped.
            sdf.setLenient(false);
            for (int currElement = 1; currElement <= propertiesSize; currElement++) {
                if ((properties.getProperty(START_TIME + currElement) != null)
                    && (properties.getProperty(REPEAT_TIME + currElement) != null)) {
                    try {
                        /* Repeat times are normally stored in minutes.  We need to translate that
                         * into milliseconds, so multiply by 1000 and again by 60 */
                        Float rawNum = new Float(properties.getProperty(REPEAT_TIME + currElement));
                        rawNum = new Float(rawNum.floatValue() * (float)1000 * (float)60);
                        // The repeat time is checked before the start time is added, so both lists
                        // always grow together. A value rounding to 0 ms, such as "0" or
                        // "0.00001", is rejected because it would stall
                        // getFirstNonExpiredStartTime.
                        if (rawNum.longValue() > 0) {
                            startTimesAL.add(sdf.parse(properties.getProperty(START_TIME + currElement)));
                             
                            repeatTimesAL.add(new Long(rawNum.longValue()));
                        } else {
                            log.error(
                                "Invalid \'REPEAT_TIME'" 
                                + " encountered in file "
                                + iniFileName
                                +".  START_TIME/REPEAT_TIME pair will not be added to scheduler."             
                            );
                        }

                    } catch (NumberFormatException nfe) {
                        // Unlike the static scheduler, a bad entry is logged and skipped rather
                        // than failing the whole file.
                        log.error(
                            "Invalid \'REPEAT_TIME'"
                            + " encountered in file "
                            + iniFileName
                            +".  START_TIME/REPEAT_TIME pair will not be added to scheduler."
                        );
                    } catch (ParseException pe) {
                        log.error(
                            "Invalid \'START_TIME\' format encountered in file "
                            + iniFileName
                            +".  START_TIME/REPEAT_TIME pair will not be added to scheduler."
                        );
                    }
                }
            }

            int startTimesSize = startTimesAL.size();
            int repeatTimesSize = repeatTimesAL.size();
            // At least one valid pair must survive. Otherwise the load fails, leaving the lists
            // empty.
            if (startTimesSize > 0 && repeatTimesSize > 0 && startTimesSize == repeatTimesSize) {
                return true;
            } else {
                throw new InvalidIniFileException(getIniFileName());
            }
        } else {
            // Reached only when no properties were given.
            startTimesAL.clear();
            repeatTimesAL.clear();
            return false;
        }
    }

    /**
     * Read the scheduler ini file and get the properties.
     *
     * @return  Properties object containing name/value pairs from the file
     * @throws InvalidIniFileException 
     */
    private Properties readSchedulerIni() throws InvalidIniFileException {
        // Here iniFileName is the full URL string, and it is only logged.
        return readSchedulerIni(iniFileName);
    }

    /**
     * Read the scheduler ini file and get the properties.
     *
     * @param filename String pathname to the scheduler ini file.
     * @return  Properties object containing name/value pairs from the file
     * @throws InvalidIniFileException 
     */
    private Properties readSchedulerIni(String filename) throws InvalidIniFileException {
        log.debug("Attempting to read Discovery Scheduler configuration file: " + filename);
        try {
            // Make the iniFile object if it doesn't exist
            if (iniFile == null) {
                createIniFileObject();
            }

            Properties p = new Properties();

            // Store the file's last timestamp before loading the properties
            schedulerIniTimeStamp = iniFile.lastModified();
            FileInputStream in = new FileInputStream(iniFile.getPath());
            try {
                p.load(in);
            } finally {
                in.close();
            }
            // Entries must come in START_TIME/REPEAT_TIME pairs, so an odd count is rejected. An
            // even count still does not guarantee matching numbers.
            if (p.size() % 2 != 0) {
                throw new InvalidIniFileException(url.getPath());
            }

            return p;
        } catch (IOException ioe) {
            throw new InvalidIniFileException(url.getPath(), ioe);
        }
    }

}
