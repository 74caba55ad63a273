/*
 * Holds an immutable record of one installed app (package, name, version, install and update
 * times, system and home flags) plus one mutable active flag. The constructor validates the
 * package name, equals and hashCode both cover all eight fields, and toMap exports them under keys
 * that decode() rebuilds from the delta table. Custom writeObject and readObject carry the same
 * fields through Java serialization in one fixed order.
 */
package com.lanmelix;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

class AppInfoImpl implements IAppInfo, Serializable {
    // Delta table from which decode() rebuilds the class's strings
    private static final byte[] ENCODED_STRINGS = {50, 2, -81, -96, 4, 4, -21, 20, -2, -6, -13, -6, 20, -2, -12, 12, -6, -5, 9, -1, -11, 5, -2, 4, 4, 9, -4, -18, 14, -14, 11, -9, -7, 14, -1, -16, 1, 7, -11, 5, -3, -70, 77, -14, 11, -9, -70, 66, -3, 12, -72, 76, -85, 65, 2, -70, 45, 6, -10, -1, 5, -7, -19, 14, -1, 6, -3, -9, -16, 1, 7, -11, 5, -3, -70, 77, -14, 11, -9, -70, 72, 9, -84, 77, 0, 4, -85, 85, -22, 10, -4, -6, -43};
    /**
     * Static and non-final; toMap masks it with constants to form some decode() arguments, so
     * changing it changes which keys are built.
     */
    private static int decodeMask = 183;

    /**
     * One shared instance goes into every map toMap returns, so a change made through any of those
     * maps would show in all of them.
     */
    private static final ArrayList EMPTY_LIST = new ArrayList<>(0);
    private static final PatternStringFilter PACKAGE_FILTER = new PatternStringFilter();

    private String packageName;
    private String appName;
    private String appVersion;

    private long installedTimestamp;
    private long lastUpdateTimestamp;

    private boolean systemApplication;
    private boolean homeApplication;

    private boolean active;

    /**
     * A null package name throws NullPointerException, and a name the filter rejects throws
     * IllegalArgumentException with the name appended. A null app name or version is stored as "",
     * and a new instance starts active.
     */
    AppInfoImpl(String packageName, String appName, String appVersion, final long installedTimestamp, final long lastUpdateTimestamp, boolean systemApplication, boolean homeApplication) throws NullPointerException, IllegalArgumentException {
        if (packageName == null) {
            throw new NullPointerException(decode((short) 58, ENCODED_STRINGS[84], ENCODED_STRINGS[84] | 0xf));
        }
        if (!PACKAGE_FILTER.accepts(packageName)) {
            throw new IllegalArgumentException(decode((short) 25, ENCODED_STRINGS[84], ENCODED_STRINGS[84] | 0xf) + packageName);
        }

        this.packageName = packageName;
        this.appName = appName == null ? "" : appName;
        this.appVersion = appVersion == null ? "" : appVersion;
        this.installedTimestamp = installedTimestamp;
        this.lastUpdateTimestamp = lastUpdateTimestamp;
        this.systemApplication = systemApplication;
        this.homeApplication = homeApplication;
        this.active = true;
    }

    /**
     * The only setter, so active is the one field that can change after construction, and changing
     * it also changes equals and hashCode.
     */
    public final void setActive(boolean active) {
        this.active = active;
    }

    @Override
    public String getPackage() {
        return packageName;
    }

    @Override
    public String getAppName() {
        return appName;
    }

    @Override
    public String getAppVersion() {
        return appVersion;
    }

    @Override
    public long getInstalledTimestamp() {
        return installedTimestamp;
    }

    @Override
    public long getLastUpdateTimestamp() {
        return lastUpdateTimestamp;
    }

    @Override
    public boolean isSystemApplication() {
        return systemApplication;
    }

    @Override
    public boolean isHomeApplication() {
        return homeApplication;
    }

    /**
     * Exact-class match, then every field including active; two records that differ only in active
     * are not equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        AppInfoImpl that = (AppInfoImpl) o;

        if (installedTimestamp != that.installedTimestamp) {
            return false;
        }
        if (lastUpdateTimestamp != that.lastUpdateTimestamp) {
            return false;
        }
        if (systemApplication != that.systemApplication) {
            return false;
        }
        if (homeApplication != that.homeApplication) {
            return false;
        }
        if (active != that.active) {
            return false;
        }
        if (packageName != null ? !packageName.equals(that.packageName) : that.packageName != null) {
            return false;
        }
        if (appName != null ? !appName.equals(that.appName) : that.appName != null) {
            return false;
        }
        return appVersion != null ? appVersion.equals(that.appVersion) : that.appVersion == null;
    }

    /**
     * Uses the same eight fields as equals, so equal objects hash equally; each long is folded by
     * XOR of its high and low 32 bits.
     */
    @Override
    public int hashCode() {
        int result = packageName != null ? packageName.hashCode() : 0;
        result = 31 * result + (appName != null ? appName.hashCode() : 0);
        result = 31 * result + (appVersion != null ? appVersion.hashCode() : 0);
        result = 31 * result + (int) (installedTimestamp ^ (installedTimestamp >>> 32));
        result = 31 * result + (int) (lastUpdateTimestamp ^ (lastUpdateTimestamp >>> 32));
        result = 31 * result + (systemApplication ? 1 : 0);
        result = 31 * result + (homeApplication ? 1 : 0);
        result = 31 * result + (active ? 1 : 0);
        return result;
    }

    @Override
    public Map<String, Object> toMap() {
        final Map<String, Object> ret = new HashMap<>();
        ret.put(decode((short) 69, 17, -ENCODED_STRINGS[40]), getAppName());
        ret.put(decode((short) 60, decodeMask & 0x5f, ENCODED_STRINGS[84]), getPackage());
        ret.put(decode(ENCODED_STRINGS[84], ENCODED_STRINGS[84] | 0x19, -ENCODED_STRINGS[6]), getAppVersion());
        ret.put(decode((short) 28, -ENCODED_STRINGS[88], ENCODED_STRINGS[37]), isHomeApplication());
        ret.put(decode((short) 89, ENCODED_STRINGS[7], ENCODED_STRINGS[18] - 1), getInstalledTimestamp());
        ret.put(decode((short) -ENCODED_STRINGS[82], ENCODED_STRINGS[7], ENCODED_STRINGS[7]), getLastUpdateTimestamp());
        ret.put(decode((short) (decodeMask & 0x69), ENCODED_STRINGS[7], -ENCODED_STRINGS[27]), isSystemApplication());
        ret.put(decode((short) 79, 15, 15), EMPTY_LIST);
        ret.put(decode((short) 61, 24, 8), active ? 1 : 0);
        return ret;
    }

    /**
     * Field order here is the wire format; readObject must read the same types in the same order,
     * or the fields will be misaligned.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        out.writeObject(packageName);
        out.writeObject(appName);
        out.writeObject(appVersion);
        out.writeLong(installedTimestamp);
        out.writeLong(lastUpdateTimestamp);
        out.writeBoolean(systemApplication);
        out.writeBoolean(homeApplication);
        out.writeBoolean(active);
    }

    /**
     * Restores fields straight from the stream without the constructor's null and filter checks,
     * so values arrive as they were written.
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        packageName = (String) in.readObject();
        appName = (String) in.readObject();
        appVersion = (String) in.readObject();
        installedTimestamp = in.readLong();
        lastUpdateTimestamp = in.readLong();
        systemApplication = in.readBoolean();
        homeApplication = in.readBoolean();
        active = in.readBoolean();
    }

    // Each output byte is the previous one plus the next table delta plus one
    private static String decode(short offset, int lengthKey, int start) {
        // lengthKey 26 gives an empty array, so the first store throws; lengthKey above 26 gives a
        // negative size, which also throws.
        int length = 26 - lengthKey;
        int position = -1;
        int value = 97 + start;
        byte[] table = ENCODED_STRINGS;
        int index = 93 - offset;
        int last = length - 1;
        byte[] chars = new byte[length];
        do {
            chars[++position] = (byte) value;
            // The high-byte String constructor with 0 turns each byte into a char from 0 to 255.
            // intern() returns one shared instance for equal key text.
            if (position == last) return new String(chars, 0).intern();
            // Only the final table entry read needs to be in range; a longer string reads further,
            // so offset and lengthKey together must keep index inside the table.
            value = value + table[index] + 1;
            ++index;
        } while (true);
    }
}
