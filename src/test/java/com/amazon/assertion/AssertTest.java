package com.amazon.assertion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import org.junit.Test;

public class AssertTest {

    @Test
    public void notNull() {
        Assert.notNull("value", "x");
        assertEquals("value: null",
                assertThrows(AssertionException.class, () -> Assert.notNull("value", null)).getMessage());
    }

    @Test
    public void betweenIncludesItsBounds() {
        Assert.between("n", 10, 1, 10);
        assertEquals("n: 0 is less than min: 1",
                assertThrows(AssertionException.class, () -> Assert.between("n", 0, 1, 10)).getMessage());
    }

    @Test
    public void matchesNeedsTheWholeValue() {
        Assert.matches("id", "abc123", "[a-z]+\\d+");
        assertEquals("id: abc123x did not match pattern: [a-z]+\\d+",
                assertThrows(AssertionException.class, () -> Assert.matches("id", "abc123x", "[a-z]+\\d+")).getMessage());
    }
}
