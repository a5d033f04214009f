/*
 * Holds a numeric version as an int array of parts with an optional date, classifier and build
 * number. Builder collects the parts, parsing strings where given, and build() hands them to the
 * constructor, which copies the array. compareTo orders by parts, then by date when both sides
 * have one. notOlder and isEquals go through a static helper that ignores extra trailing parts on
 * this side. Formatter, an inner class tied to one Version, joins chosen fields into a string.
 */
package pl.bralelix.util.format;

import java.io.Serializable;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

public class Version implements Comparable<Version>, Serializable {
    private static final String VERSION_DELIMITER = "\\.";
    private static final String DESCRIPTION_DELIMITER = "-";

    protected final int[] version;
    protected final Date date;
    protected String classifier;
    protected Long build;

    /**
     * Only the part array is copied; a null array throws NullPointerException from Arrays.copyOf.
     */
    protected Version(int[] version, Date date, Long build, String description) {
        this.version = Arrays.copyOf(version, version.length);
        this.date = date;
        this.classifier = description;
        this.build = build;
    }

    public static Version voidVersion() {
        return new Version(new int[0], null, null, null);
    }

    /**
     * Same rules as compareTo(Version), except that extra trailing parts on this side are ignored,
     * on bare arrays, so notOlder and isEquals can take a date separately.
     */
    private static int compareTo(int[] thisVersion, int[] otherVersion, Date thisDate, Date otherDate) {
        for (int i = 0; i < otherVersion.length; ++i) {
            if (thisVersion.length - 1 < i) {
                return -1;
            } else {
                int result = thisVersion[i] - otherVersion[i];
                if (result != 0)
                    return result;
            }
        }
        // With no dates, 1.2.3 against 1.2 returns 0 here, so that pair counts as equal and not
        // older.
        if (thisDate != null && otherDate != null) {
            return thisDate.compareTo(otherDate);
        } else {
            return 0;
        }
    }

    @Override
    public int compareTo(Version other) {
        // Walks only the other version's parts. If this one is shorter it is -1 (1.2 vs 1.2.0).
        // Extra trailing parts on this side make it 1 (1.2.3 vs 1.2), mirroring the shorter case.
        // Only the sign of a component difference matters.
        for (int i = 0; i < other.version.length; ++i) {
            if (this.version.length - 1 < i) {
                return -1;
            } else {
                int result = this.version[i] - other.version[i];
                if (result != 0) {
                    return result;
                }
            }
        }
        if (this.version.length > other.version.length) {
            return 1;
        }
        // A tie on parts falls to the dates only when both are set, so a dated 1.2 against an
        // undated 1.2 gives 0.
        if (this.date != null && other.date != null) {
            return this.date.compareTo(other.date);
        } else {
            return 0;
        }
    }

    public String getDefaultVersionString() {
        StringBuilder buf = new StringBuilder();

        // The empty check also guards version[0]; otherwise parts are joined with dots, e.g. [1,
        // 2, 10] gives "1.2.10".
        if (this.isVoid()) {
            return "-";
        } else {
            buf.append(this.version[0]);

            for (int i = 1; i < this.version.length; ++i) {
                buf.append(".");
                buf.append(this.version[i]);
            }

            return buf.toString();
        }
    }

    /**
     * Missing parts print as 0, parts after the third are dropped, and widths are minimums: [1, 2]
     * gives "1.02.000".
     */
    public String getMonospacedVersionString() {
        return String.format("%d.%02d.%03d", this.getMajor(), this.getMinor(), this.getPatch());
    }

    public String getDateString(String pattern) {
        return (this.date == null) ? "" : new SimpleDateFormat(pattern).format(this.date);
    }

    public String getDateString() {
        return getDateString("yyyy-MM-dd");
    }

    public String getClassifier() {
        return this.classifier;
    }

    public void setClassifier(String classifier) {
        this.classifier = classifier;
    }

    public Formatter formatter() {
        return new Formatter();
    }

    public Long getBuild() {
        return build;
    }

    public void setBuild(Long build) {
        this.build = build;
    }

    /**
     * Returns the internal array, not a copy, so writes to it change this Version and its
     * comparisons.
     */
    public int[] getVersion() {
        return this.version;
    }

    public boolean isVoid() {
        return this.version.length == 0;
    }

    public int getMajor() {
        return (this.version.length < 1) ? 0 : this.version[0];
    }

    public int getMinor() {
        return (this.version.length < 2) ? 0 : this.version[1];
    }

    public int getPatch() {
        return (this.version.length < 3) ? 0 : this.version[2];
    }

    public Date getDate() {
        return this.date;
    }

    /**
     * Passes no date, so only parts decide; a non-numeric part returns false instead of throwing.
     */
    public boolean notOlder(String version) {
        try {
            Version v = new Builder().withVersion(version).build();
            return notOlder(v.version);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    public boolean notOlder(int[] version) {
        return this.notOlder(version, null);
    }

    /**
     * A null date string becomes the epoch in withDate, not null, so a 1.2 dated after 1970 is not
     * older than ("1.2", null).
     */
    public boolean notOlder(String version, String date) {
        try {
            Version v = new Builder().withVersion(version).withDate(date).build();
            return notOlder(v);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    public boolean notOlder(Version other) {
        return this.notOlder(other.version, other.date);
    }

    /**
     * Not older means 0 or more: 1.2 is older than 1.2.0, because the shorter side gives -1.
     */
    public boolean notOlder(int[] otherVersion, Date otherDate) {
        return compareTo(this.version, otherVersion, this.date, otherDate) >= 0;
    }

    public boolean isEquals(String version, String date) {
        try {
            Version v = new Builder().withVersion(version).withDate(date).build();
            return isEquals(v);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    public boolean isEquals(Version other) {
        return this.isEquals(other.version, other.date);
    }

    public boolean isEquals(int[] otherVersion) {
        return this.isEquals(otherVersion, null);
    }

    /**
     * Extra trailing parts on this side still count as equal: a 1.2.3 Version isEquals [1, 2], but
     * a 1.2 Version does not equal [1, 2, 3].
     */
    public boolean isEquals(int[] otherVersion, Date otherDate) {
        return compareTo(this.version, otherVersion, this.date, otherDate) == 0;
    }

    @Override
    public String toString() {
        return "Version{" +
            "version=" + Arrays.toString(version) +
            ", date=" + date +
            ", classifier='" + classifier + '\'' +
            ", build=" + build +
            '}';
    }

    /**
     * With no calls, build() gives a void Version; withVersion(Version) takes all four fields,
     * while the other withVersion forms replace only the parts.
     */
    public static class Builder {
        private Date date;
        private String classifier;
        private Long build;
        private int[] version = new int[0];

        public Builder withVersion(Version src) {
            // Copied because withMajor, withMinor and withPatch write into the array in place.
            this.version = Arrays.copyOf(src.version, src.version.length);
            this.date = src.date;
            this.classifier = src.classifier;
            this.build = src.build;
            return this;
        }

        public Builder withVersion(int[] array) {
            this.version = Arrays.copyOf(array, array.length);
            return this;
        }

        public Builder withMajor(int val) {
            if (version.length < 1) {
                this.version = new int[]{val};
            } else {
                this.version[0] = val;
            }
            return this;
        }

        /**
         * On an empty array this reads version[0] and throws ArrayIndexOutOfBoundsException, so a
         * major part must come first; withPatch likewise needs two parts.
         */
        public Builder withMinor(int val) {
            if (version.length < 2) {
                this.version = new int[]{this.version[0], val};
            } else {
                this.version[1] = val;
            }
            return this;
        }

        public Builder withPatch(int val) {
            if (version.length < 3) {
                this.version = new int[]{this.version[0], this.version[1], val};
            } else {
                this.version[2] = val;
            }
            return this;
        }

        public Builder withVersion(String str) throws IllegalArgumentException {
            return withVersion(str, VERSION_DELIMITER);
        }

        /**
         * String.split treats the delimiter as a regex and drops trailing empty pieces, so "1.2."
         * gives [1, 2]. An inner empty or non-numeric piece is rethrown as
         * IllegalArgumentException.
         */
        public Builder withVersion(String str, String delimiter) throws IllegalArgumentException {
            try {
                String[] strings = str.split(delimiter);

                version = new int[strings.length];

                for (int i = 0; i < strings.length; ++i) {
                    version[i] = Integer.parseInt(strings[i]);
                }

                return this;
            } catch (NumberFormatException e) {
                throw new IllegalArgumentException(e);
            }
        }

        public Builder withVersionAndClassifier(String str) throws IllegalArgumentException {
            return withVersionAndClassifier(str, VERSION_DELIMITER, DESCRIPTION_DELIMITER);
        }

        /**
         * Splits at the first classifier delimiter only, so "1.2-beta-3" gives [1, 2] and
         * "beta-3". Input without the delimiter leaves one piece, and strings[1] throws
         * ArrayIndexOutOfBoundsException.
         */
        public Builder withVersionAndClassifier(String str, String versionDelimiter, String classifierDelimiter) throws IllegalArgumentException {
            String[] strings = str.split(classifierDelimiter, 2);
            withVersion(strings[0], versionDelimiter);
            withClassifier(strings[1]);
            return this;
        }

        public Builder withDate(Date d) {
            this.date = d;
            return this;
        }

        public Builder withDate(String dateString) throws IllegalArgumentException {
            return withDate(dateString, "yyyy-MM-dd");
        }

        public Builder withDate(String dateString, String pattern) throws IllegalArgumentException {
            if (dateString != null) {
                DateFormat dateFormat = new SimpleDateFormat(pattern);

                try {
                    this.date = dateFormat.parse(dateString);
                } catch (ParseException e) {
                    throw new IllegalArgumentException(e);
                }
            } else {
                // The epoch rather than null, so dates still decide comparisons against a Version
                // that has one.
                this.date = new Date(0);
            }

            return this;
        }

        public Builder withClassifier(String desc) {
            this.classifier = desc;
            return this;
        }

        public Builder withBuild(long l) {
            this.build = l;
            return this;
        }

        public Builder withBuild(Long l) {
            this.build = l;
            return this;
        }

        /**
         * The constructor copies the array, so this builder can be changed and built again without
         * touching earlier results.
         */
        public Version build() {
            return new Version(this.version, this.date, this.build, this.classifier);
        }
    }

    /**
     * Reads the enclosing Version's fields on each append. With version 1.2, classifier "rc" and
     * build 7, appendVersion().appendClassifier().appendBuild() gives "1.2-rc 7".
     */
    public class Formatter {
        private final StringBuilder buf = new StringBuilder();

        public Formatter appendVersion() {
            buf.append(getDefaultVersionString());
            return this;
        }

        public Formatter appendMonospaceVersion() {
            buf.append(getMonospacedVersionString());
            return this;
        }

        public Formatter appendClassifier() {
            return appendClassifier(DESCRIPTION_DELIMITER);
        }

        public Formatter appendClassifier(String delimiter) {
            // A null classifier adds nothing, delimiter included; appendDate and appendBuild
            // follow the same rule.
            if (classifier != null) {
                buf.append(delimiter);
                buf.append(classifier);
            }
            return this;
        }

        public Formatter append(String str) {
            buf.append(str);
            return this;
        }

        public Formatter appendDate() {
            return appendDate(" ");
        }

        public Formatter appendDate(String delimiter) {
            return appendDate(delimiter, "yyyy-MM-dd");
        }

        public Formatter appendDate(String delimiter, String pattern) {
            if (date != null) {
                buf.append(delimiter);
                buf.append(getDateString(pattern));
            }
            return this;
        }

        public Formatter appendBuild() {
            return appendBuild(" ");
        }

        public Formatter appendBuild(String delimiter) {
            if (build != null) {
                buf.append(delimiter);
                buf.append(build);
            }
            return this;
        }

        @Override
        public String toString() {
            return buf.toString();
        }
    }
}
