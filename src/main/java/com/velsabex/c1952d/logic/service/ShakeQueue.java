/*
 * Collects x, y and z readings in three parallel lists and reports which axis has the largest sum.
 * All methods are synchronized, so adding, clearing and checking from different threads see lists
 * of equal length.
 */
package com.velsabex.c1952d.logic.service;

import com.velsabex.c1952d.utils.Logger;

import java.util.ArrayList;
import java.util.List;

public class ShakeQueue {
    private List<Float> xFloats = new ArrayList<>();
    private List<Float> yFloats = new ArrayList<>();
    private List<Float> zFloats = new ArrayList<>();


    public synchronized void add(float x, float y, float z) {
        xFloats.add(x);
        yFloats.add(y);
        zFloats.add(z);
    }

    public synchronized void clear() {
        xFloats.clear();
        yFloats.clear();
        zFloats.clear();
    }

    public synchronized MaxType checkMaxType() {
        float sumX = 0;
        float sumY = 0;
        float sumZ = 0;
        // The sums are signed, so readings of opposite sign cancel, and an empty queue gives three
        // zeros.
        for (int i = 0; i < xFloats.size(); i++) {
            sumX += xFloats.get(i);
            sumY += yFloats.get(i);
            sumZ += zFloats.get(i);
        }

        Logger.i("MaxType" + " sumx=" + sumX +
                ";sumy=" + sumY + ";sumz=" + sumZ);

        if ((sumX > sumY) && (sumX > sumZ)) {
            return MaxType.X;
        } else if ((sumY > sumX) && (sumY > sumZ)) {
            return MaxType.Y;
        } else if ((sumZ > sumX) && (sumZ > sumY)) {
            return MaxType.Z;
        } else {
            // Reached on a tie for the top sum or an empty queue. For example, sums 3, 5, 5 have
            // no strict maximum and yield X.
            return MaxType.X;
        }
    }


    public enum MaxType {
        X,
        Y,
        Z
    }
}
