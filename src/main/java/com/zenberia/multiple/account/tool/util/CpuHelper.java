/*
 * Reads /proc/cpuinfo, the /sys/devices/system/cpu tree, build.prop and system properties to
 * produce short strings and numbers that describe the device CPU: core count, a compact identity
 * string, model, maximum frequency and hardware name. The core count is the larger of the
 * 'processor' line count and the number of cpuN directories. getCpuInfo stores its identity string
 * in a static field and reuses it while that field is non-empty. The other public methods read the
 * files again on every call. readCpuInfoValue and normalizeHex are shared helpers that turn 'key :
 * value' lines into trimmed values.
 */
package com.zenberia.multiple.account.tool.util;

import android.os.Build;
import android.text.TextUtils;
import android.util.Pair;

import com.zenberia.multiple.account.framework.utils.FileUtils;
import com.zenberia.multiple.account.framework.utils.SystemPropertyUtils;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import common.ListReducer;
import ads2.Logger;
import common.Reducer;
import ads2.ResultCallback;

public class CpuHelper {

    private static final String TAG = "CPUHelper";

    private static String cpuInfoPath = "/proc/cpuinfo";

    /**
     * Suffixes appended to an absolute cpuN directory path, so /sys/devices/system/cpu/cpu0 plus
     * this suffix gives that core's max-frequency file. Values in these files are in kHz.
     */
    static String maxFreqPath = "/cpufreq/cpuinfo_max_freq";
    static String minFreqPath = "/cpufreq/cpuinfo_min_freq";
    static String curFreqPath = "/cpufreq/scaling_cur_freq";

    private static int cachedCoreCount;
    /**
     * Identity string built by getCpuInfo; null or empty means it has not been computed yet.
     */
    private static String cachedCpuInfo;

    /**
     * Counts entries named cpu0 to cpu9 under the sysfs CPU directory. listFiles returns null when
     * the directory can't be listed, and the exception that follows is caught, so the count falls
     * back to 1.
     */
    public static int countCpuCores() {
        try {
            File devCpuDir = new File("/sys/devices/system/cpu/");
            final File[] files = devCpuDir.listFiles(new CpuDirFilter());
            return files.length;
        } catch (Exception e) {
            return 1;
        }
    }

    /**
     * Counts lines that contain 'processor' and end in a digit. MULTILINE makes ^ and $ match at
     * each line, so each 'processor : N' line counts once. Returns 0 when readFile gives null or
     * an empty string.
     */
    private static int countProcessorEntries() {
        int cores = 0;
        String content = FileUtils.readFile(cpuInfoPath);
        if (!TextUtils.isEmpty(content)) {
            Pattern mCpuInfoBlockPattern = Pattern.compile("^.*processor.*\\d$",
                    Pattern.MULTILINE);
            Matcher matcher = mCpuInfoBlockPattern.matcher(content);
            while (matcher.find()) {
                cores++;
            }
        }
        return cores;
    }

    /**
     * Builds 'cores.implementer.part.variant.revision.architecture' from five cpuinfo fields and
     * caches it. On mixed-core chips a field can hold several '&'-joined values. On x86, or after
     * any exception, the string is just the core count.
     */
    public static String getCpuInfo() {
        if (TextUtils.isEmpty(cachedCpuInfo)) {
            // Taking the max lets either source cover for the other when one of them reports too
            // few cores.
            int cores = Math.max(countProcessorEntries(), countCpuCores());
            if (DeviceUtils.isX86()) {
                cachedCpuInfo = "" + cores;
            } else {
                try {
                    // One list of matching lines per field, in this fixed order; values.get(0) to
                    // get(4) below rely on that order.
                    List<List<String>> raw = Arrays.asList(
                            FileUtils.grepLines(cpuInfoPath, "CPU implementer"),
                            FileUtils.grepLines(cpuInfoPath, "CPU architecture"),
                            FileUtils.grepLines(cpuInfoPath, "CPU variant"),
                            FileUtils.grepLines(cpuInfoPath, "CPU part"),
                            FileUtils.grepLines(cpuInfoPath, "CPU revision")
                    );

                    List<List<String>> values = new ArrayList<>();
                    for (List<String> list : raw) {
                        List<String> lineValues = new ArrayList<>();
                        for (String line : list) {
                            if (TextUtils.isEmpty(line)) {
                                lineValues.add("");
                                continue;
                            }
                            // Keeps the normalised text after the first colon, so 'CPU part :
                            // 0xD03' becomes 'd03'. Blank or colon-less lines still add an empty
                            // entry, which keeps positions aligned across the five lists.
                            String[] split = line.split(":");
                            if (split.length > 1) {
                                lineValues.add(normalizeHex(split[1]));
                            } else {
                                lineValues.add("");
                            }
                        }
                        values.add(lineValues);
                    }

                    // Equal list sizes mean each index describes the same core in all five fields,
                    // which the per-core branch needs.
                    boolean sameLengths = true;
                    for (int i = 1; i < values.size(); i++) {
                        if (values.get(i).size() != values.get(i - 1).size()) {
                            sameLengths = false;
                            break;
                        }
                    }

                    List<String> implementerValues = values.get(0);
                    List<String> architectureValues = values.get(1);
                    List<String> variantValues = values.get(2);
                    List<String> partValues = values.get(3);
                    List<String> revisionValues = values.get(4);

                    // Mismatched lists, or a single implementer line, are summarised from the
                    // first entry of each list instead of per core.
                    if (!sameLengths || implementerValues.size() == 1) {
                        String implementer = implementerValues.get(0);
                        String architecture = architectureValues.get(0);
                        if (partValues.get(0).contains("&")) {
                            String firstPart;
                            String secondPart;

                            // The earlier normalizeHex only stripped the first '0x', so the second
                            // half is normalised here. For example ' 0xD03 & 0xD09' became 'd03 &
                            // 0xd09', which gives firstPart 'd03' and secondPart 'd09'.
                            String[] partSplit = partValues.get(0).split("&");
                            firstPart = partSplit[0].trim();
                            secondPart = normalizeHex(partSplit[1]);

                            String firstVariant;
                            String secondVariant;
                            // Variant and revision may hold one shared value or two '&'-separated
                            // ones; a single value is reused for both halves.
                            String[] variantSplit = variantValues.get(0).split("&");
                            if (variantSplit.length > 1) {
                                firstVariant = variantSplit[0].trim();
                                secondVariant = normalizeHex(variantSplit[1]);
                            } else {
                                firstVariant = variantSplit[0].trim();
                                secondVariant = firstVariant;
                            }

                            String firstRevision;
                            String secondRevision;
                            String[] revisionSplit = revisionValues.get(0).split("&");
                            if (revisionSplit.length > 1) {
                                firstRevision = revisionSplit[0].trim();
                                secondRevision = normalizeHex(revisionSplit[1]);
                            } else {
                                firstRevision = revisionSplit[0].trim();
                                secondRevision = firstRevision;
                            }

                            // Puts the lexically larger part first, matching the descending order
                            // of the per-core branch. With 8 cores and parts 'd03' and 'd09', the
                            // result starts '8.<implementer>.d09&d03.'.
                            if (firstPart.compareTo(secondPart) > 0) {
                                cachedCpuInfo = String.format("%d.%s.%s&%s.%s&%s.%s&%s.%s",
                                        cores, implementer,
                                        firstPart, secondPart,
                                        firstVariant, secondVariant,
                                        firstRevision, secondRevision, architecture);
                            } else {
                                cachedCpuInfo = String.format("%d.%s.%s&%s.%s&%s.%s&%s.%s",
                                        cores, implementer,
                                        secondPart, firstPart,
                                        secondVariant, firstVariant,
                                        secondRevision, firstRevision, architecture);
                            }

                        } else {
                            // Single core type: the values were already normalised, so each field
                            // is only trimmed.
                            String part = partValues.get(0).trim();
                            String variant = variantValues.get(0).trim();
                            String revision = revisionValues.get(0).trim();
                            cachedCpuInfo = String.format("%d.%s.%s.%s.%s.%s", cores, implementer, part, variant, revision, architecture);
                        }

                    } else {
                        // Local value type for one core's five fields. equals compares all five,
                        // so the HashSet below keeps one entry per distinct core type.
                        class CpuSignature {
                            String architecture;
                            String implementer;
                            String part;
                            String variant;
                            String revision;

                            @Override
                            public boolean equals(Object o) {
                                CpuSignature copy = (CpuSignature) o;
                                return TextUtils.equals(implementer, copy.implementer) &&
                                        TextUtils.equals(architecture, copy.architecture) &&
                                        TextUtils.equals(variant, copy.variant) &&
                                        TextUtils.equals(part, copy.part) &&
                                        TextUtils.equals(revision, copy.revision);
                            }

                            @Override
                            public int hashCode() {
                                // Equal signatures produce the same concatenation, which keeps
                                // hashCode consistent with equals.
                                return (implementer + architecture + variant + part + revision).hashCode();
                            }
                        }

                        List<CpuSignature> cpuInfos = new ArrayList<>();
                        // Indexing every list by i is valid because sameLengths guaranteed equal sizes.
                        for (int i = 0; i < partValues.size(); i++) {
                            CpuSignature info = new CpuSignature();
                            info.architecture = architectureValues.get(i);
                            info.implementer = implementerValues.get(i);
                            info.part = partValues.get(i);
                            info.variant = variantValues.get(i);
                            info.revision = revisionValues.get(i);
                            cpuInfos.add(info);
                        }

                        // Removes identical cores. HashSet order is unspecified, so the sort that
                        // follows fixes the order.
                        HashSet<CpuSignature> infoHashSet = new HashSet<>(cpuInfos);
                        List<CpuSignature> uniqueInfos = new ArrayList<>(infoHashSet);
                        // Sorts by part string in descending order, so 'd09' comes before 'd03'.
                        Collections.sort(uniqueInfos, new Comparator<CpuSignature>() {
                            @Override
                            public int compare(CpuSignature c, CpuSignature c2) {
                                return compareBySignature(c, c2);
                            }

                            public int compareBySignature(CpuSignature c, CpuSignature c2) {
                                return c2.part.compareTo(c.part);
                            }
                        });

                        // Joins each field across the distinct core types with '&', in the same
                        // order for every field. Position k in parts, variants and revisions
                        // therefore refers to the same core type.
                        String pts = "";
                        String vnts = "";
                        String rvsn = "";
                        for (int i = 0; i < uniqueInfos.size(); i++) {
                            if (i == 0) {
                                vnts = uniqueInfos.get(i).variant;
                                pts = uniqueInfos.get(i).part;
                                rvsn = uniqueInfos.get(i).revision;
                            } else {
                                vnts += "&" + uniqueInfos.get(i).variant;
                                pts += "&" + uniqueInfos.get(i).part;
                                rvsn += "&" + uniqueInfos.get(i).revision;
                            }
                        }

                        // Implementer and architecture come from the first signature, the one with
                        // the highest part. Example: four d03 cores with revision 4 and four d09
                        // cores with revision 2, all with variant 0, implementer 41 and
                        // architecture 8, give '8.41.d09&d03.0&0.2&4.8'.
                        if (uniqueInfos.size() > 0) {
                            String impl = uniqueInfos.get(0).implementer;
                            String arch = uniqueInfos.get(0).architecture;
                            cachedCpuInfo = String.format("%d.%s.%s.%s.%s.%s", cores, impl, pts, vnts, rvsn, arch);
                        }

                    }

                } catch (Throwable t) {
                    // Any failure, including get(0) on an empty field list, stores just the core
                    // count so callers still get a value.
                    cachedCpuInfo = "" + cores;
                    Logger.e(TAG, t);
                }
            }
        }

        return cachedCpuInfo;
    }


    /**
     * Trims, lower-cases and drops a leading '0x', so ' 0x41' becomes '41'. Null or empty input is
     * returned unchanged.
     */
    private static String normalizeHex(String s) {
        if (!TextUtils.isEmpty(s)) {
            s = s.trim();
            s = s.toLowerCase();
            if (s.startsWith("0x")) {
                s = s.substring(2);
            }
        }
        return s;
    }

    /**
     * Formats '(cores)model', for example '(8)ARMv7'; a core count of 0 is shown as 1.
     */
    public static String getCpuSummary() {
        long cpuCount = Math.max(countProcessorEntries(), countCpuCores());
        String model = extractArmVersion(readCpuModelName());
        return String.format("(%d)%s", cpuCount == 0 ? 1 : cpuCount, model);
    }

    /**
     * Accepts only names that are exactly 'cpu' plus one digit. cpu0 to cpu9 match; siblings such
     * as cpufreq or cpuidle do not.
     */
    static class CpuDirFilter implements FileFilter {

        @Override
        public boolean accept(File pathname) {
            return Pattern.matches("cpu[0-9]", pathname.getName());
        }
    }

    /**
     * x86 devices get a fixed label; other devices get the ARM version taken from the cpuinfo
     * model line.
     */
    public static String getCpuModel() {
        if (DeviceUtils.isX86()) {
            return "Intel x86";
        }

        return extractArmVersion(readCpuModelName());
    }

    /**
     * Picks the cpuinfo line that names the CPU model. One device model prefix reads 'model name'
     * directly. Otherwise the 'Processor' value is kept only if it contains 'ARM' or 'aarch64'
     * (case-sensitive); if not, 'model name' is read instead. Either read gives an empty string
     * when the key is absent.
     */
    private static String readCpuModelName() {
        String model;

        if (Build.MODEL.startsWith("SM-N910")) {
            model = readCpuInfoValue("model name");
        } else {
            model = readCpuInfoValue("Processor");
            if (TextUtils.isEmpty(model) || !(model.contains("ARM") || model.contains("aarch64"))) {
                model = readCpuInfoValue("model name");
            }
        }

        return model;
    }

    /**
     * Returns the first match of 'ARM', any one character and digits, ignoring case, so 'ARMv7
     * Processor rev 3 (v7l)' gives 'ARMv7'. Without a match the model is returned whole; null or
     * empty input gives an empty string.
     */
    private static String extractArmVersion(String model) {
        if (!TextUtils.isEmpty(model)) {
            Matcher matcher = Pattern.compile("(ARM.\\d+)", Pattern.CASE_INSENSITIVE).matcher(model);
            if (matcher.find()) {
                model = matcher.group(1);
            }
        } else {
            model = "";
        }
        return model;
    }


    /**
     * Builds (cpu directory path, max frequency) pairs and passes them to the callback, whose
     * return value becomes this method's result. The callback gets null when the sysfs directory
     * is missing or has no cpuN entries. Otherwise it gets a list, which can be empty.
     */
    private static <T> T collectCoreFrequencies(ResultCallback<List<Pair<String, Integer>>, T> coreCallback) {
        File devCpuDir = new File("/sys/devices/system/cpu");
        if (!devCpuDir.exists()) {
            return coreCallback.onResult(null);
        }

        final File[] cpuFiles = devCpuDir.listFiles(new CpuDirFilter());
        if (cpuFiles == null || cpuFiles.length < 1) {
            return coreCallback.onResult(null);
        }

        List<Pair<String, Integer>> cpuPairs = new ArrayList<>();
        for (File f : cpuFiles) {
            String cpu = f.getAbsolutePath();
            // A core whose max-frequency file is unreadable or not numeric is skipped, and the
            // scan goes on.
            try {
                String maxFreq = FileUtils.readFirstLine(cpu + maxFreqPath);
                int freq = Integer.parseInt(maxFreq);
                cpuPairs.add(new Pair<>(cpu, freq));
            } catch (Throwable ignored) {
            }
        }
        return coreCallback.onResult(cpuPairs);
    }


    /**
     * Highest max frequency across cores in kHz, or 0 when no core list is available. The reducer
     * returns the larger of each pair's frequency and the state it is given.
     */
    private static int getMaxCpuFreqKhz() {
        return collectCoreFrequencies(new ResultCallback<List<Pair<String, Integer>>, Integer>() {
            @Override
            public Integer onResult(List<Pair<String, Integer>> input) {
                if (input == null) {
                    return 0;
                }

                Integer reduced = ListReducer.reduce(input, 0, new Reducer<Pair<String, Integer>, Integer, Integer>() {
                    @Override
                    public Integer reduce(Pair<String, Integer> obj, Integer state) {
                        return Math.max(obj.second, state);
                    }
                });

                return reduced;
            }
        });
    }


    /**
     * Converts kHz to MHz, so 2208000 becomes 2208. When no frequency was found, the BogoMIPS
     * integer is returned instead.
     */
    public static long getMaxFrequency() {
        long maxCpuFreq = getMaxCpuFreqKhz();
        if (maxCpuFreq == 0) {
            return getBogoMips();
        }
        return maxCpuFreq / 1000;
    }

    /**
     * Integer part of the first BogoMIPS value in cpuinfo, so 'BogoMIPS : 38.40' gives 38. Returns
     * 0 when the line or its colon is missing. A non-numeric value makes parseFloat throw out of
     * this method.
     */
    private static int getBogoMips() {
        int result = 0;
        String bogoMipsLine = FileUtils.grepFirstLine(cpuInfoPath, "BogoMIPS");
        if (!TextUtils.isEmpty(bogoMipsLine)) {
            int start = bogoMipsLine.indexOf(':');
            if (start >= 0) {
                String v = bogoMipsLine.substring(start + 1);
                result = (int) Float.parseFloat(v.trim());
            }
        }

        return result;
    }

    /**
     * Joins the cpuinfo Hardware value and the board platform as 'hardware(board)', or returns
     * whichever one is present. A value that contains Build.MODEL is dropped.
     */
    public static String getHardwareName() {
        if (DeviceUtils.isX86()) {
            return CpuInfo.getCpuName();
        }

        StringBuilder sb = new StringBuilder();
        // readCpuInfoValue returns '' when the key is absent, so hardware is non-null here. An
        // empty hardware value leaves sb empty, and the board is then appended without
        // parentheses.
        String hardware = readCpuInfoValue("Hardware");
        if (Build.MODEL != null) {
            if (hardware.contains(Build.MODEL)) {
                hardware = null;
            }
        }

        if (hardware != null) {
            sb.append(hardware);
        }

        String board = getBoardPlatform();
        if (Build.MODEL != null) {
            if (board.contains(Build.MODEL)) {
                board = null;
            }
        }

        // For example, hardware 'abc' and board 'xyz' give 'abc(xyz)'; with no hardware the result
        // is just 'xyz'.
        if (!TextUtils.isEmpty(board)) {
            if (TextUtils.isEmpty(sb)) {
                sb.append(board);
            } else {
                sb.append("(");
                sb.append(board);
                sb.append(")");
            }
        }
        return sb.toString();
    }

    /**
     * Value of the first cpuinfo line that contains key: the text between the first and second
     * colon, trimmed. Returns '' when no line matches or the line has no colon.
     */
    private static String readCpuInfoValue(String key) {
        String data = FileUtils.grepFirstLine(cpuInfoPath, key);
        if (!TextUtils.isEmpty(data)) {
            String[] split = data.split(":");
            if (split.length > 1) {
                return split[1].trim();
            }
        }
        return "";
    }

    /**
     * Reads the board platform from build.prop. For one brand, when cpuinfo has no Hardware line,
     * ro.chipname is tried first. A line like 'ro.board.platform=xyz' yields 'xyz'; a line without
     * '=' is discarded. Anything still empty falls back to the ro.board.platform system property,
     * which defaults to ''.
     */
    private static String getBoardPlatform() {
        String value;
        if ("samsung".equalsIgnoreCase(Build.BRAND) && TextUtils.isEmpty(readCpuInfoValue("Hardware"))) {
            value = FileUtils.grepFirstLine("/system/build.prop", "ro.chipname");
            if (TextUtils.isEmpty(value)) {
                value = FileUtils.grepFirstLine("/system/build.prop", "ro.board.platform");
            }
        } else {
            value = FileUtils.grepFirstLine("/system/build.prop", "ro.board.platform");
        }

        if (!TextUtils.isEmpty(value)) {
            String[] split = value.split("=");
            if (split.length > 1) {
                value = split[1].trim();
            } else {
                value = null;
            }
        }

        if (TextUtils.isEmpty(value)) {
            value = SystemPropertyUtils.get("ro.board.platform", "");
        }
        return value;
    }
}
