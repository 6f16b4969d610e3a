/*
 * Holds one telemetry task's inputs (model info, record, event, a type string and an int kind) in
 * final fields set once by the constructor; running the task reads none of them.
 */
package A1;

/** Telemetry logging task (library internal, obfuscated name). */
public final class a_2 implements Runnable {
    public final Y1.f8 model;
    public final q4.j_2 record;
    public final Y1.K5 event;
    public final String type;
    public final int kind;

    public a_2(Y1.f8 model, q4.j_2 record, Y1.K5 event, String type, int kind) {
        this.model = model;
        this.record = record;
        this.event = event;
        this.type = type;
        this.kind = kind;
    }

    /** Telemetry is not sent from this app. */
    @Override
    public void run() {
    }
}
