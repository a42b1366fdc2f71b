/*
 * Holds shard counts that Gson reads into private int fields, with no setter or constructor in the
 * class, so the values arrive through deserialization; equality and hashing use all four counts.
 */
package app.api.model.shard;

import com.google.gson.annotations.SerializedName;

public final class Shards {
    @SerializedName("failed")
    private int failed;

    @SerializedName("skipped")
    private int skipped;

    @SerializedName("successful")
    private int successful;

    @SerializedName("total")
    private int total;

    public boolean equals(Object other) {
        return this == other || (other instanceof Shards && failed == ((Shards) other).failed && skipped == ((Shards) other).skipped && successful == ((Shards) other).successful && total == ((Shards) other).total);
    }

    public int hashCode() {
        // Example: failed=1, skipped=0, successful=2, total=3 gives ((31+0)*31+2)*31+3 = 29856;
        // large counts overflow int and wrap.
        return (((failed * 31 + skipped) * 31 + successful) * 31 + total);
    }

    public String toString() {
        return "Shards(failed=" + failed + ", skipped=" + skipped + ", successful=" + successful + ", total=" + total + ')';
    }
}
