package com.belnolix.allpunjabiradiopro;

import com.belnolix.allpunjabiradiopro.Fragments.HomeFragment;

import org.junit.Test;

import static org.junit.Assert.assertTrue;

public class MainActivityTest extends AppTestBase {

    @Test
    public void appStartsOnTheHomeTab() {
        launch(true);
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.frame) instanceof HomeFragment);
    }
}
