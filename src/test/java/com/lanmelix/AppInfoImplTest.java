/*
 * Unit tests for AppInfoImpl. They check its constructor checks and how toMap mirrors the getters.
 * They also check that equals and hashCode survive Java serialization and depend on the active
 * flag.
 */
package com.lanmelix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Collection;

import org.junit.Test;

public class AppInfoImplTest {

    @Test
    public void constructorRejectsNullAndMalformedPackageNames() {
        try {
            // A null package name must fail with NullPointerException before any format check.
            new AppInfoImpl(null, "a", "1", 1, 2, false, false);
            fail();
        } catch (NullPointerException expected) {
        }
        try {
            new AppInfoImpl("not a package", "a", "1", 1, 2, false, false);
            fail();
        } catch (IllegalArgumentException expected) {
            // The message must end with the rejected name itself.
            assertTrue(expected.getMessage().endsWith("not a package"));
        }
    }

    @Test
    public void toMapHoldsGetterValuesAndSerializationRoundTrips() throws Exception {
        AppInfoImpl info = new AppInfoImpl("com.example.app", null, "2.1", 100L, 200L, true, false);
        // A null app name is read back as an empty string, not null.
        assertEquals("", info.getAppName());
        Collection<Object> values = info.toMap().values();
        assertTrue(values.contains("com.example.app"));
        assertTrue(values.contains("2.1"));
        // 100L and 200L are checked as Long and 1 as Integer, so the map's boxed types must match
        // these exactly.
        assertTrue(values.contains(100L));
        assertTrue(values.contains(200L));
        assertTrue(values.contains(1));
        // Nine entries in all, more than the values checked one by one.
        assertEquals(9, info.toMap().size());

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ObjectOutputStream out = new ObjectOutputStream(bytes);
        out.writeObject(info);
        out.close();
        // A byte-level round trip: the read copy is a separate object that must be equal to info
        // and hash the same.
        Object copy = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
        assertEquals(info, copy);
        assertEquals(info.hashCode(), copy.hashCode());
        // equal records have equal hashes: an inactive copy is another record
        ((AppInfoImpl) copy).setActive(false);
        // Changing only active breaks equality, so active takes part in equals.
        assertNotEquals(info, copy);
    }
}
