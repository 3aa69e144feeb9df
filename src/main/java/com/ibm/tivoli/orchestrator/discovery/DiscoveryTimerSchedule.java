package com.ibm.tivoli.orchestrator.discovery;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Properties;

import org.apache.log4j.Logger;

/**
 * @javaapiuse-nodocument
 *
 * Class description:
 * DiscoveryTimerSchedule is used by the timer task to determine when the discovery
 * scheduler ini file has been modified and needs to be reread
 */
public class DiscoveryTimerSchedule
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
    private static Logger log = Logger.getLogger(DiscoveryTimerSchedule.class.getName());

    /** Name of the file that holds the a list of the date to run endpoint scans and the time before repeating */
    public static final String DISCOVERY_SCHEDULER_INI = "discovery_scheduler.ini";
    /** Property name describing an ini file option describing start times */
    public static final String START_TIME         = "START_TIME";
    /** Property name describing an ini file option describing repeat times */
    public static final String REPEAT_TIME        = "REPEAT_TIME";
    
    /** List of start times read from the dicovery_scheduler.ini file */
    private static ArrayList startTimesAL         = null;
    /** List of repeat times read from the dicovery_scheduler.ini file */
    private static ArrayList repeatTimesAL        = null;
    /** the last timestamp of the ini file */
    private static long      schedulerIniTimeStamp= 0;

    private static String iniFileName      = "";
    private static URL url                 = null;
    private static File iniFile            = null;
    
////////////////////////////////////////////////////////////////////////////////
//Class Methods
////////////////////////////////////////////////////////////////////////////////

    /**
     * Get the ini file path
     * @return a string containing the path to the discovery scheduler ini file.
     */
    public static String getIniFileName() {
        // Requires init() or hasIniFileChanged() to have run first, because iniFile stays null
        // until then.
        return iniFile.getPath();
    }

    /**
     * Create the ini file object from the ini file name.
     *
     *@throws InvalidIniFileException 
     */
    private static void createIniFileObject() throws InvalidIniFileException {
        try {
            // Make URL and File objects for the file
            url = new URL(iniFileName);
            // The file part of the URL is used unchanged as a local path, so escapes such as %20
            // are not decoded.
            iniFile = new File(url.getFile());
        } catch (IOException ioe) {
            // MalformedURLException is an IOException, so a name without a URL scheme ends up
            // here.
            throw new InvalidIniFileException(iniFileName, ioe);
        }
    }
    
    /**
     * Determine whether the File DISCOVERY_SCHEDULER_INI has been modified since the last time it was polled.
     * 
     * @return true if the File is new or if it has been modified
     * @throws InvalidIniFileException
     */
    public static boolean hasIniFileChanged() throws InvalidIniFileException {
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
     * Initalize the class statics
     *
     *@throws InvalidIniFileException
     */
    public static void init() throws InvalidIniFileException {
        // The system property must be a URL prefix such as "file:/opt/config", or
        // createIniFileObject fails. If it is unset, the name starts with "null". The name only
        // takes effect while iniFile is null, so later calls keep polling the first file.
        iniFileName = System.getProperty("kanaha.config") + "/" + DISCOVERY_SCHEDULER_INI;
        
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
    public static Date[] getStartTimes() {
        if (startTimesAL != null) {
            // Returns a new array on each call. It is null before the first load and empty after
            // an invalid one.
            return (Date[]) startTimesAL.toArray(new Date[startTimesAL.size()]);
        } else  {
            return null;
        }
    }

    /**
     * Get the array of repeat times from the file ini file.
     * @return Return an array of longs representing the repeat times.
     */
    public static Long[] getRepeatTimes() {
        if (repeatTimesAL != null) {
            return (Long[]) repeatTimesAL.toArray(new Long[repeatTimesAL.size()]);
        } else  {
            return null;
        }
    }


    /**
     * Read the properties and load the timer schedule.
     *
     *@param properties object holding the properties found in the file.
     *@return boolean indicating whether the properties were valid
     *@throws InvalidIniFileException
     */
    private static boolean loadTimerSchedule(Properties properties) throws InvalidIniFileException {

        if (properties != null) {
            // Keys come in numbered pairs starting at 1. For example, 6 properties means
            // START_TIME1..3 and REPEAT_TIME1..3 are read. A pair missing either key is skipped,
            // and numbers above the pair count are never looked at.
            int propertiesSize = properties.size() / 2;
            // The format reads values like "2:30 2004.06.15". The parser is left lenient, so
            // out-of-range fields such as 25:00 roll over instead of failing.
            SimpleDateFormat sdf = new SimpleDateFormat("H:mm yyyy.MM.dd");
            for (int currElement = 1; currElement <= propertiesSize; currElement++) {
                if ((properties.getProperty(START_TIME + currElement) != null)
                    && (properties.getProperty(REPEAT_TIME + currElement) != null)) {
                    try {
                        // Any bad value aborts the whole load with an exception, and no pair is
                        // skipped. A zero or negative repeat time is accepted here.
                        startTimesAL.add(sdf.parse(properties.getProperty(START_TIME + currElement)));
                        
                        /* Repeat times are normally stored in minutes.  We need to translate that
                         * into milliseconds, so multiply by 1000 and again by 60 */
                        Float rawNum = new Float(properties.getProperty(REPEAT_TIME + currElement));
                        // Minutes become milliseconds in float arithmetic. For example, 1.5
                        // becomes 90000, and longValue() truncates any fraction of a millisecond.
                        rawNum = new Float(rawNum.floatValue() * (float)1000 * (float)60);
                        
                        repeatTimesAL.add(new Long(rawNum.longValue()));
                    } catch (ParseException pe) {
                        throw new InvalidIniFileException(getIniFileName(), pe);
                    } catch (NumberFormatException nfe) {
                        throw new InvalidIniFileException(getIniFileName(), nfe);
                    }
                }
            }

            int startTimesSize = startTimesAL.size();
            int repeatTimesSize = repeatTimesAL.size();
            // The load is valid only with at least one pair and equal list lengths. Otherwise both
            // lists are emptied.
            if (startTimesSize > 0 && repeatTimesSize > 0 && startTimesSize == repeatTimesSize) {
                return true;
            }
        }
        // Leaves empty lists rather than null, so the getters return empty arrays.
        startTimesAL.clear();
        repeatTimesAL.clear();
        return false;
    }

    /**
     * Read the discovery_scheduler.ini file and get the properties.
     *
     * @return  Properties object containing name/value pairs from the file
     * @throws InvalidIniFileException 
     */
    private static Properties readSchedulerIni() throws InvalidIniFileException {
        // Builds the same path string as init(). The argument is only logged, and the file
        // actually read is iniFile.
        return readSchedulerIni(System.getProperty("kanaha.config") + "/" + DISCOVERY_SCHEDULER_INI);
    }

    /**
     * Read the discovery_scheduler.ini file and get the properties.
     *
     * @param filename String pathname to the discovery_scheduler.ini file.
     * @return  Properties object containing name/value pairs from the file
     * @throws InvalidIniFileException 
     */
    private static Properties readSchedulerIni(String filename) throws InvalidIniFileException {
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
            // Every entry must belong to a START_TIME/REPEAT_TIME pair, so an odd count cannot be
            // valid. An even count still does not guarantee matching numbers.
            if (p.size() % 2 != 0) {
                throw new InvalidIniFileException(url.getPath());
            }

            return p;
        } catch (IOException ioe) {
            // Covers a missing or unreadable file. The message carries the URL path.
            throw new InvalidIniFileException(url.getPath(), ioe);
        }
    }


}
