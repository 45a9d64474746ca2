/*
 * Runs JSONPullParser over fixed JSON text and checks the events it reports. As the test shows,
 * next() gives 62 when an object or array opens, 58 for a plain value, 60 when one closes and 45
 * after the document's last close. Member names come from getName and are null inside arrays.
 * Values are read as strings, or through getIntValue and getDoubleValue for numbers.
 */
package com.nokia.maps.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.nokia.maps.common.ServiceError;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import org.junit.Test;

public class JSONPullParserTest {

    /**
     * getBytes uses the platform's default charset; every test string here is ASCII.
     */
    private static PullParser parser(String json) {
        return new JSONPullParser(new ByteArrayInputStream(json.getBytes()));
    }

    @Test
    public void walksNestedJson() throws IOException {
        PullParser p = parser("{\"a\": \"x\", \"n\": 12, \"o\": {\"b\": [1, {\"c\": true}]},"
                + " \"skip\": [{\"d\": [2]}, 3], \"last\": 2.5}");
        assertEquals(62, p.next());
        assertEquals(58, p.next());
        assertEquals("a", p.getName());
        assertEquals("x", p.getValue());
        assertEquals(58, p.next());
        assertEquals(12, p.getIntValue());
        assertEquals(62, p.next());
        assertEquals("o", p.getName());
        assertEquals(62, p.next());
        assertEquals("b", p.getName());
        assertEquals(58, p.next());
        assertNull(p.getName());
        assertEquals("1", p.getValue());
        assertEquals(62, p.next());
        assertEquals(58, p.next());
        assertEquals("c", p.getName());
        assertEquals("true", p.getValue());
        assertEquals(60, p.next());
        assertEquals(60, p.next());
        assertEquals(60, p.next());
        assertEquals(62, p.next());
        assertEquals("skip", p.getName());
        // Skips the whole array, nested object included, and leaves current() at its closing
        // event, so the next call reads the following member.
        p.skipCurrentElem();
        assertEquals(60, p.current());
        assertEquals(58, p.next());
        assertEquals("last", p.getName());
        assertEquals(2.5, p.getDoubleValue(), 0.0);
        assertEquals(60, p.next());
        assertEquals(45, p.next());
    }

    @Test
    public void tabIndentedValueBeforeClosingBracket() throws IOException {
        // A number followed by a newline and a tab before the closing brace must still end at its
        // last digit.
        PullParser p = parser("{\n\t\"n\": 12\n\t}");
        p.next();
        assertEquals(58, p.next());
        assertEquals("12", p.getValue());
    }

    @Test
    public void assertNextNameRefusesOtherName() throws IOException {
        PullParser p = parser("{\"a\": 1}");
        p.next();
        try {
            p.assertNextName(58, "b");
            fail();
        } catch (ServiceError e) {
            // A failed name check still consumes the event, so current() is the value that was
            // read.
            assertEquals(58, p.current());
        }
    }
}
