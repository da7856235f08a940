package com.ixnevio.gamecenter;

/**
 * The game's activity, opened by the permission screen and by the reminder notification.
 */
public class GameCenterActivity extends BaseMainActivity {
}
