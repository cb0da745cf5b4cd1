/*
 * Hands out integers from named in-memory counters, each with its own current value and step. The
 * maps are created lazily on first use, which also registers the default sequence starting at 0
 * with step 1. getNextInt returns the stored value and then stores that value plus the step. A
 * name not yet known is created with those defaults on its first request.
 */
package it.reply.square.services;

import java.util.HashMap;
import java.util.Map;

public class SequenceService implements ISequenceService {

    private static final String DEFAULT_SEQUENCE = "|DefaultSequence|";
    private static final int DEFAULT_START_VALUE = 0;
    private static final int DEFAULT_INCREMENT = 1;
    /**
     * Both maps are keyed by sequence name and hold Integer values, which getNextInt casts back.
     */
    private Map<String, Object> sequencesMap;
    private Map<String, Object> incrementMap;

    public SequenceService() {
    }

    /**
     * Gets the next intero.
     * @return the next int
     */
    public int getNextInt() {
        return getNextInt(DEFAULT_SEQUENCE);

    }

    /**
     * Gets the next intero
     * @param sequenceName, sequence name
     * @return int, the next value
     */
    public int getNextInt(String sequenceName) {
        initMaps();
        if (!sequencesMap.containsKey(sequenceName)) {
            initSequence(sequenceName, DEFAULT_START_VALUE, DEFAULT_INCREMENT);
        }

        Integer value = (Integer) sequencesMap.get(sequenceName);
        Integer step = (Integer) incrementMap.get(sequenceName);

        int val = value.intValue();
        int inc = step.intValue();
        // Example: start 10 and increment 5 return 10, then 15, then 20. The addition is plain int
        // arithmetic, so values wrap past Integer.MAX_VALUE.
        value = Integer.valueOf( val + inc);
        sequencesMap.put(sequenceName, value);
        return val;
    }

    /**
     * Init sequence.
     * @param startValue the start value
     * @param increment the increment
     */
    public void initSequence(String sequenceName, int startValue, int increment) {
        initMaps();
        Integer firstValue = Integer.valueOf(startValue);
        Integer incrementVal = Integer.valueOf(increment);
        // Calling this with an existing name resets both its current value and its step.
        sequencesMap.put(sequenceName, firstValue);
        incrementMap.put(sequenceName, incrementVal);
    }

    private void initMaps() {
        if (sequencesMap == null && incrementMap == null) {
            sequencesMap = new HashMap<String, Object>();
            incrementMap = new HashMap<String, Object>();
            initSequence(DEFAULT_SEQUENCE, DEFAULT_START_VALUE, DEFAULT_INCREMENT);
        }
    }
}
