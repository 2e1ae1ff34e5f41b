package com.rensara.sdk;

import static org.junit.Assert.*;

import com.rensara.sdk.activity.NewMainDialogActivity;
import com.rensara.sdk.api.EGSDK;
import com.rensara.sdk.fragment.LoginFragment2;
import org.junit.Test;

public class StartTest extends SdkTestBase {
    @Test
    public void loginWithNoStoredTypeOpensTheEntryScreen() {
        EGSDK.getInstance().login();
        NewMainDialogActivity dialog = openDialog(nextStarted());
        System.out.println("DBG " + dialog.getIntent().getStringExtra("Action") + " " + screen(dialog));
        assertTrue(screen(dialog) instanceof LoginFragment2);
    }
}
