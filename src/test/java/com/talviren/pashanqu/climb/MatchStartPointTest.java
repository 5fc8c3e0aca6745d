/*
 * Checks start-point matching on the climb screen. A position with no known point within 1 km
 * brings a no-match dialog, and the nearest point and its distance are then shown. The find button
 * puts nearby points on the map, and a retry from 56 m away matches and stores a start record.
 */
package com.talviren.pashanqu.climb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.amap.api.maps.model.Marker;
import com.talviren.pashanqu.R;
import com.talviren.pashanqu.climb.db.ClimbMountainTopDto;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class MatchStartPointTest extends ClimbTestBase {

    @Test
    public void widensTheSearchShowsTheNearestPointAndMatchesOnRetry() throws Exception {
        openClimb();
        // 1.5 km from 北门 and 2.2 km from 东门: nothing within 1 km, both within 3 km
        threeFixes(40.0125, 116.1918, 100);
        AlertDialog noMatch = dialogAfter(null);
        // The negative button closes the no-match dialog without a match.
        click(noMatch, DialogInterface.BUTTON_NEGATIVE);
        // 1.5 is the distance in km to the nearest point, 北门.
        waitUntil(() -> text(R.id.tv_nearby_point).startsWith("距您最近的登山点：[香山]香山北门，距离1.5"));

        tap(R.id.tv_find_point);
        List<String> shown = new ArrayList<>();
        for (Marker marker : climb.aMap.getMapScreenMarkers()) {
            shown.add(marker.getPosition().latitude + "," + marker.getPosition().longitude);
        }
        // Positions are compared as strings built from the doubles, so they must equal
        // Double.toString output exactly.
        assertTrue(shown.contains("39.9925,116.1918") && shown.contains("39.999,116.189"));

        tap(R.id.btn_match_retry);
        threeFixes(EAST_LAT - 0.0005, EAST_LNG, 120); // 56 m from 东门, within its 100 m
        AlertDialog matched = dialogAfter(noMatch);
        assertTrue(((TextView) matched.findViewById(android.R.id.message)).getText().toString().contains("起点：[香山]香山东门"));
        ClimbMountainTopDto start = dao().getNullEndPointDto(1, 0);
        assertEquals("position_and_app0", start.getEventType());
        assertEquals(1, start.getStartPointId());
        assertEquals(View.VISIBLE, climb.findViewById(R.id.line_match_success).getVisibility());
    }
}
