// ML Kit internal (obfuscated package in the decompiled code; ML Kit is not served). Reached by no job: the fewest declarations the callers need.
package tasks;

public interface FailureListener {
    void onFailure(Exception e);
}
