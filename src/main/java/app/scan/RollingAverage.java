/*
 * Keeps the last 25 samples and a running sum, so getAverage takes constant time; it returns 0
 * when no samples exist.
 */
package app.scan;

import java.util.LinkedList;

/**
 * A rolling average over the most recent 25 samples.
 */
public final class RollingAverage {

    public final int capacity = 25;

    public double sum = 0.0d;

    public final LinkedList<Double> values = new LinkedList<>();

    public final double getAverage() {
        return this.values.isEmpty() ? 0.0d : this.sum / ((double) this.values.size());
    }

    public final void addSample(double sample) {
        this.sum += sample;
        this.values.add(sample);
        // Adding the 26th sample removes the oldest one and subtracts it from the sum.
        if (this.values.size() > this.capacity) {
            this.sum -= this.values.remove().doubleValue();
        }
    }
}
