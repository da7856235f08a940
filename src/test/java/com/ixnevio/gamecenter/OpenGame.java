package com.ixnevio.gamecenter;

import com.sydelix.lcm.sdk.bank.Wallet;

import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;

import standin.StandInServer;

/** Opens the game activity against the stand-in server, in English, hearing Unity afresh. */
public abstract class OpenGame {
    protected GameCenterActivity game;

    @BeforeClass
    public static void server() throws Exception {
        StandInServer.start();
    }

    @Before
    public void openTheGame() {
        Unity.listen();
        Wallet.setBalance(0, 0);
        LanguageConfig.English();
        game = Robolectric.buildActivity(GameCenterActivity.class).setup().get();
    }
}
