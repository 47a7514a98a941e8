/*
 * Builds a NextRouteModal and a BusstopModal from hand-written JSON through getObjectFromJson and
 * checks every getter, covering a number sent as a string as well as the empty cases.
 */
package com.raldarix.werzmybus.modal;

import static org.junit.Assert.assertEquals;

import org.json.JSONObject;
import org.junit.Test;

/**
 * The stops and routes read from JSON: a missing field, a JSON null and the text "null" all read
 * as empty.
 */
public class ModalJsonTest {

    @Test
    public void missingAndNullFieldsReadAsEmpty() throws Exception {
        NextRouteModal route = new NextRouteModal().getObjectFromJson(
                new JSONObject("{\"routeID\":\"12\",\"routeDirection\":null,\"nextBusMins1\":\"null\"}"));
        // routeID arrives as the string "12" yet reads as the int 12.
        assertEquals(12, route.getRouteID());
        assertEquals("", route.getRouteDirection());
        assertEquals(0f, route.getNextBusMins1(), 0f);
        // nextBusMins2 is absent from the JSON altogether, so this is the missing-field case.
        assertEquals(0f, route.getNextBusMins2(), 0f);

        BusstopModal stop = new BusstopModal().getObjectFromJson(
                new JSONObject("{\"stopID\":1000,\"stopName\":\"null\",\"latitude\":null,\"longitude\":-75.5}"));
        assertEquals(1000, stop.getStopId());
        assertEquals("", stop.getStopName());
        assertEquals(0.0, stop.getLatitude(), 0.0);
        // A number that is present is read unchanged, sign included.
        assertEquals(-75.5, stop.getLongitude(), 0.0);
    }
}
