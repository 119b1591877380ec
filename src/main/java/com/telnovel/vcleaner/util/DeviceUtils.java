package com.telnovel.vcleaner.util;

import android.content.Context;

import com.android.internal.os.PowerProfile;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.regex.Pattern;

/**
 * Device facts for the Phone Info overview: battery capacity, CPU cores and clock range.
 */
public class DeviceUtils {

    private static final String CPU_DIR = "/sys/devices/system/cpu/";
    private static final Pattern CPU_NAME = Pattern.compile("cpu[0-9]+");

    /**
     * Design capacity of the battery in mAh from the device power profile, 0 when unknown.
     */
    public static double getCapacity(Context context) {
        try {
            return new PowerProfile(context).getBatteryCapacity();
        } catch (Exception e) {
            LogUtils.e(e.getMessage());
            return 0;
        }
    }

    /**
     * Number of CPU cores: the cpuN folders under /sys/devices/system/cpu, or the processors the
     * runtime sees when that folder cannot be read.
     */
    public static int getNumCores() {
        File[] cpus = new File(CPU_DIR).listFiles((dir, name) -> CPU_NAME.matcher(name).matches());
        if (cpus != null && cpus.length > 0) {
            return cpus.length;
        }
        return Runtime.getRuntime().availableProcessors();
    }

    /**
     * Lowest and highest clock of all cores in kHz, {min, max}; {0, 0} when cpufreq is not
     * readable.
     */
    public static long[] getCpuClockSpeedRange() {
        long min = 0;
        long max = 0;
        int cores = getNumCores();
        for (int i = 0; i < cores; i++) {
            long coreMin = readLong(CPU_DIR + "cpu" + i + "/cpufreq/cpuinfo_min_freq");
            long coreMax = readLong(CPU_DIR + "cpu" + i + "/cpufreq/cpuinfo_max_freq");
            if (coreMin > 0 && (min == 0 || coreMin < min)) {
                min = coreMin;
            }
            if (coreMax > max) {
                max = coreMax;
            }
        }
        return new long[]{min, max};
    }

    private static long readLong(String path) {
        File file = new File(path);
        if (!file.canRead()) {
            return 0;
        }
        try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
            String line = reader.readLine();
            return line == null ? 0 : Long.parseLong(line.trim());
        } catch (IOException | NumberFormatException e) {
            return 0;
        }
    }
}
