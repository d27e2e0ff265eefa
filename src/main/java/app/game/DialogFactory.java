/*
 * Builds the game's popup windows as libGDX scene2d Groups: most start with a full-screen shade
 * image, then a backdrop, labels and buttons whose Action handed to setAction holds the button's
 * behaviour. Nearly every method returns the Group for the caller to attach, while
 * showCompleteWindow and showReviveWindow add theirs to screen.uiStage directly. Windows share the
 * player state in GameUtils.gameInfo (gold, HP, prop counts) and persist the login streak and HP
 * through Config.prefs. Windows chain into each other: pause leads to exit confirm, complete and
 * revive lead to lose, lose leads to strength, and any purchase short of gold stacks a buy-gold
 * window. Windows whose backdrop comes from loadTexture dispose that texture when they close.
 */
package app.game;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

/**
 * Stateless factory: every method is static, and the only shared state is the four static fields
 * below.
 */
public class DialogFactory {
    /**
     * Reassigned on every createGoldStatusBar call, so it refers to the label of the most recently
     * built bar; it is null until a bar has been built.
     */
    static GlyphLabel goldLabel;
    /**
     * Like goldLabel, this is replaced on each createGoldStatusBar call and starts out showing
     * gameInfo.x_HP.
     */
    static GlyphLabel hpLabel;
    /**
     * Built hidden with the text "12:00"; this file never changes its text or makes it visible.
     */
    static GlyphLabel timerLabel;
    /**
     * Reset to false by createLevelWindow and handed to the GameScreen constructor when Start
     * finishes; nothing in this file sets it to true.
     */
    static boolean levelWindowShown;

    /**
     * 购买金币的对话框
     */
    public static Group createBuyGoldWindow() {
        // The window is sized to the whole screen so that the shade and the centring below use the
        // full screen as their frame.
        final Group window = new Group();
        window.setSize(Config.screenWidth, Config.screenHeight);
        Image shade = new Image(GameAssets.shadeRegion);
        // scene2d draws children in the order they were added, so the shade goes in first to sit
        // under the backdrop and buttons.
        window.addActor(shade);
        Image backdrop = GameUtils.loadImage("buygold_bg.png");
        // Centres the backdrop in the window; for example, a 480-wide window with a 400-wide
        // backdrop gives x = (480 - 400) / 2 = 40.
        backdrop.setPosition((window.getWidth() - backdrop.getWidth()) / 2,
                (window.getHeight() - backdrop.getHeight()) / 2);
        // The confirm button reuses the back-button regions and sits 40*scale above the backdrop's
        // bottom edge, centred horizontally.
        ImageButton confirmButton = new ImageButton(GameAssets.backButtonRegions[0], GameAssets.backButtonRegions[1]);
        confirmButton.setPosition((window.getWidth() - confirmButton.getWidth()) / 2,
                backdrop.getY() + 40 * Config.scale);
        window.addActor(backdrop);
        window.addActor(confirmButton);
        // This is the only way out of the window. Removing it detaches the overlay from whatever
        // parent it was added to, and no gold or other state is changed.
        confirmButton.setAction(new Action() {
            @Override
            public boolean act(float delta) {
                window.remove();
                return true;
            }
        });
        return window;
    }

    /**
     * 星星不足提示窗
     */
    public static Group createLackStarsWindow(int page) {
        // Shows how many stars the player still needs on a map page before the next page opens;
        // both the confirm and close buttons only remove the window.
        final Group window = new Group();
        window.setSize(Config.screenWidth, Config.screenHeight);
        Image shade = new Image(GameAssets.shadeRegion);
        window.addActor(shade);
        Image backdrop = GameUtils.loadImage("lackstars_bg.png");
        backdrop.setPosition((Config.screenWidth - backdrop.getWidth()) / 2,
                (Config.screenHeight - backdrop.getHeight()) / 2);
        ImageButton confirmButton = new ImageButton(GameAssets.sureButtonRegions[0], GameAssets.sureButtonRegions[1]);
        confirmButton.setPosition((Config.screenWidth - confirmButton.getWidth()) / 2,
                backdrop.getY() + 20 * Config.scale);
        confirmButton.setAction(new Action() {
            @Override
            public boolean act(float delta) {
                window.remove();
                return true;
            }
        });
        // page is 1-based, so page - 1 indexes both the threshold table and the star count, and
        // page 0 would index -1 and throw. For example, a threshold of 30 with 22 stars earned
        // shows 8; a player already past the threshold would see zero or a negative number.
        int lackStars = Config.starThresholds[page - 1] - GameUtils.gameInfo.getStarInLarlev(page - 1);
        GlyphLabel text = new GlyphLabel(GameAssets.scoreNumberDrawables, 2, 4);
        text.setText(lackStars + "");
        // This position is absolute in screen space and does not follow the backdrop's centred
        // position.
        text.setPosition(305 * Config.scale, 473 * Config.scale);
        // The same close region is passed for both button states, so the button looks the same
        // pressed and released.
        ImageButton closeButton = new ImageButton(GameAssets.closeRegions[0], GameAssets.closeRegions[0]);
        // Puts the close button in the backdrop's top-right corner, pushed 5*scale to the right
        // and 5 unscaled units up.
        closeButton.setPosition(backdrop.getRight() - closeButton.getWidth() + 5 * Config.scale,
                backdrop.getTop() - closeButton.getHeight() + 5);
        closeButton.setAction(new Action() {
            @Override
            public boolean act(float delta) {
                window.remove();
                return true;
            }
        });
        // The children are added after all positions are computed; the backdrop goes first so the
        // buttons and text draw over it.
        window.addActor(backdrop);
        window.addActor(confirmButton);
        window.addActor(text);
        window.addActor(closeButton);
        return window;
    }

    /**
     * 星星行
     */
    public static Group createStarsRow(int score, int level, boolean isAni, boolean show) {
        // Lays out three star images side by side, optionally lit according to score and
        // optionally with a drop-in animation. The result is positioned by the caller.
        Group starsRow = new Group();
        // This image is never added to the row; it is only measured to size the row at the end.
        Image starDim = new Image(GameAssets.bigStarRegions[0]);
        int startNum = 0;
        // Only when isAni is set does the score choose how many stars use region 0. With
        // levelLimits[level] = {1000, 2000}, a score of 2500 gives 3, 1500 gives 2 and 800 gives
        // 1. Without isAni, startNum stays 0 and all three stars use region 1.
        if (isAni) {
            startNum = score > Config.levelLimits[level][1] ? 3 : score > Config.levelLimits[level][0] ? 2 : 1;
        }
        for (int i = 0; i < 3; i++) {
            Image star;
            if (i < startNum) {
                star = new Image(GameAssets.bigStarRegions[0]);
            } else {
                star = new Image(GameAssets.bigStarRegions[1]);
            }
            // The two spacings differ: with 60-wide stars, !show gives x = 0, 55, 110 (overlapping
            // by 5 per step) and show gives x = 0, 70, 140 (10 apart).
            if (!show) {
                star.setPosition(i * star.getWidth() - i * 5, 0);
            } else {
                star.setPosition(i * star.getWidth() + i * 10, 0);
            }
            // Every star animates here, lit or not. Each is hidden, jumps up 600*scale at once
            // (moveBy with no duration), waits (i+1)*0.5 s, becomes visible, slides back down over
            // 0.3 s, then plays the star sound. The three stars therefore land about 0.8, 1.3 and
            // 1.8 s after the actions start.
            if (isAni && !show) {
                star.setVisible(false);
                // A final alias is needed because the anonymous Action captures the star.
                final Image visibleStar = star;
                star.addAction(new SequenceAction(Actions.moveBy(0, 600 * Config.scale), Actions.delay((i + 1) * 0.5f),
                        new Action() {
                            @Override
                            public boolean act(float delta) {
                                visibleStar.setVisible(true);
                                return true;
                            }
                        }, Actions.moveBy(0, -600 * Config.scale, 0.3f), new Action() {
                    @Override
                    public boolean act(float delta) {
                        GameUtils.playSound(GameAssets.getStarsSound);
                        return true;
                    }
                }));
            }
            starsRow.addActor(star);
        }
        // The row's size is three star widths, whatever spacing was used above; with 60-wide stars
        // and show set, the stars reach x = 200 while the row reports 180.
        starsRow.setSize(starDim.getWidth() * 3f, starDim.getHeight());
        return starsRow;
    }

    /**
     * 创建额外道具购买区
     */
    public static Group createBoostButtons(int level, final Group parent) {
        // Builds the pair of pre-level boost buttons for the level window. Each one is either a
        // lock icon or a priced button whose click spends gold from gameInfo.
        Group buttonsRow = new Group();
        // A ball is locked while level is below its entry in ballUnlockLevels. For example, with
        // an unlock level of 5, levels 0 to 4 show the lock.
        boolean ball1Locked = level < Config.ballUnlockLevels[0];
        boolean ball2Locked = level < Config.ballUnlockLevels[1];
        final PriceButton ball1;
        if (ball1Locked) {
            // The locked variant uses the lock region for both states and gets no click listener,
            // so tapping it does nothing here.
            ball1 = new PriceButton(GameAssets.propLockRegion, GameAssets.propLockRegion);
            ball1.setLocked();
        } else {
            ball1 = new PriceButton(GameAssets.buyBallRegions[0], GameAssets.buyBallRegions[1]);
            final PriceButton button = ball1;
            Image goldIcon1 = new Image(GameAssets.goldRegion);
            // The gold icon and price label are children of the button at negative y, so they draw
            // just below it and move with it.
            goldIcon1.setPosition(5 * Config.scale, -30 * Config.scale);
            GlyphLabel price1 = new GlyphLabel(GameAssets.littleLevelGoldDrawables, 4, 8);
            price1.setText("x" + Config.ballPrices[0]);
            price1.setPosition(35 * Config.scale, -20 * Config.scale);
            ball1.addActor(goldIcon1);
            ball1.addActor(price1);
            // The purchase runs on touchUp rather than on click. Calling super keeps
            // ClickListener's pressed tracking intact, and hit(x, y, true) with the listener's
            // local coordinates makes sure the finger was lifted over the button.
            ball1.addListener(new ClickListener() {
                @Override
                public void touchUp(InputEvent event, float x, float y, int pointer, int button1) {
                    super.touchUp(event, x, y, pointer, button1);
                    if (button.hit(x, y, true) != null) {
                        GameUtils.playSound(GameAssets.menuSound);
                        // A purchase needs at least the full price. It deducts the price, adds 3
                        // deep-sea bombs and calls markPurchased. Otherwise the buy-gold window is
                        // stacked into parent and nothing is spent.
                        if (GameUtils.gameInfo.x_gold >= Config.ballPrices[0]) {
                            GameUtils.gameInfo.x_gold -= Config.ballPrices[0];
                            GameUtils.gameInfo.x_deepSeaBombNum += 3;
                            button.markPurchased();
                        } else {
                            parent.addActor(DialogFactory.createBuyGoldWindow());
                        }
                    }
                }
            });
        }
        final PriceButton ball2;
        if (ball2Locked) {
            ball2 = new PriceButton(GameAssets.propLockRegion, GameAssets.propLockRegion);
            ball2.setLocked();
        } else {
            ball2 = new PriceButton(GameAssets.buyWaveRegions[0], GameAssets.buyWaveRegions[1]);
            Image goldIcon2 = new Image(GameAssets.goldRegion);
            goldIcon2.setPosition(5 * Config.scale, -30 * Config.scale);
            GlyphLabel price2 = new GlyphLabel(GameAssets.littleLevelGoldDrawables, 4, 8);
            price2.setText("x" + Config.ballPrices[1]);
            price2.setPosition(35 * Config.scale, -20 * Config.scale);
            ball2.addActor(goldIcon2);
            ball2.addActor(price2);
            final PriceButton button2 = ball2;
            // Unlike the first listener, this one plays the menu sound before the hit test, so the
            // sound plays on any release that reaches it.
            ball2.addListener(new ClickListener() {
                @Override
                public void touchUp(InputEvent event, float x, float y, int pointer, int button22) {
                    super.touchUp(event, x, y, pointer, button22);
                    GameUtils.playSound(GameAssets.menuSound);
                    if (button2.hit(x, y, true) != null) {
                        // The second boost costs ballPrices[1] and grants 2 waves.
                        if (GameUtils.gameInfo.x_gold >= Config.ballPrices[1]) {
                            GameUtils.gameInfo.x_gold -= Config.ballPrices[1];
                            GameUtils.gameInfo.x_waveNum += 2;
                            button2.markPurchased();
                        } else {
                            parent.addActor(DialogFactory.createBuyGoldWindow());
                        }
                    }
                }
            });
        }
        buttonsRow.addActor(ball1);
        // ball2's x is ball1's width minus 10*scale, so the two buttons overlap by 10*scale.
        ball2.setPosition(ball1.getWidth() - 10 * Config.scale, 0);
        buttonsRow.addActor(ball2);
        return buttonsRow;
    }

    /**
     * 关卡选择窗
     */
    public static Group createLevelSelectWindow(int level, LevelScreen screen) {
        // 窗口背景,灰色半透明
        Group levelWindow = new Group();
        // The name lets other code find this window among a parent's children with findActor.
        levelWindow.setName("largelevel_window");
        levelWindow.addActor(new Image(GameAssets.shadeRegion));
        LevelPageGroup levelsPage = new LevelPageGroup(screen, level);
        // The level pages sit in a ScrollPane so the page group can be larger than the visible
        // area and be dragged.
        ScrollPane scrollPane = new ScrollPane(levelsPage);
        // The pane runs from y = 75*scale up to screenHeight - 160*scale, leaving a 75*scale strip
        // below it and 160*scale above it.
        scrollPane.setSize(Config.screenWidth, Config.screenHeight - 235 * Config.scale);
        scrollPane.setPosition(0, 75 * Config.scale);
        levelWindow.addActor(scrollPane);
        // These two actions run in the order added. In the first frame the zero-length fadeOut
        // sets alpha to 0 before fadeIn records its start value, so the window fades from 0 to 1
        // over 0.3 s.
        levelWindow.addAction(Actions.fadeOut(0));
        levelWindow.addAction(Actions.fadeIn(0.3f));
        return levelWindow;
    }

    /**
     * 每日登录金币奖励窗口
     */
    public static Group createDailyRewardWindow(final long time) {
        // Works out the consecutive-login streak from Config.prefs, shows it with the gold reward
        // for that day, and grants the gold when the button is pressed. time is in seconds,
        // because it is divided by 86400.
        final Group window = new Group();
        window.setSize(Config.screenWidth, Config.screenHeight);
        Image shade = new Image(GameAssets.shadeRegion);
        window.addActor(shade);
        final Texture texture = GameUtils.loadTexture("rewardgold_bg.png");
        Image backdrop = new Image(texture);
        backdrop.setPosition((window.getWidth() - backdrop.getWidth()) / 2,
                (window.getHeight() - backdrop.getHeight()) / 2);
        GlyphLabel days = new GlyphLabel(GameAssets.gameDialogLevelDrawables, 2, 4, 0.7f);
        // The integer division gives whole days since the last stored login, and a missing key
        // counts as 0. For example, last = 1000 and time = 91000 gives 90000 / 86400 = 1.
        long interval = (time - Config.prefs.getLong("last_login_time", 0)) / (24 * 60 * 60);
        int d = 1;
        // If two or more days have passed, which includes the first run (last time 0), the streak
        // restarts at 1 and the new time is saved.
        if (interval >= 2) {
            Config.prefs.putLong("last_login_time", time);
            Config.prefs.putInteger("continue_login_days", 1);
            Config.prefs.flush();
        } else {
            // If exactly one day has passed, the stored streak (clamped up to 0) is increased and
            // saved. A stored 3 becomes 4, and d = 4 is shown. If under a day has passed, or the
            // interval is negative, nothing is written and d stays 1.
            if (interval < 2 && interval >= 1) {
                d = Config.prefs.getInteger("continue_login_days", 0);
                if (d < 0) {
                    d = 0;
                }
                Config.prefs.putLong("last_login_time", time);
                Config.prefs.putInteger("continue_login_days", ++d);
                Config.prefs.flush();
            }
        }
        final int day = d;
        days.setText(day + "");
        // Right-aligns the day number: its right edge lands at backdrop.x + 150*scale, whatever
        // its width.
        days.setPosition(backdrop.getX() - days.getWidth() + 150 * Config.scale, backdrop.getY() + 130 * Config.scale);
        GlyphLabel getGold = new GlyphLabel(GameAssets.progressDrawables, 2, 4, 0.8f);
        getGold.setText(GameUtils.getDailyRewardGold(d) + "");
        getGold.setPosition(backdrop.getX() + 200 * Config.scale, backdrop.getY() + 87 * Config.scale);
        ImageButton button = new ImageButton(GameAssets.sureButtonRegions[0], GameAssets.sureButtonRegions[1]);
        button.setPosition((window.getWidth() - button.getWidth()) / 2, backdrop.getY() + 30 * Config.scale);
        window.addActor(backdrop);
        window.addActor(days);
        window.addActor(getGold);
        window.addActor(button);
        // The gold amount is computed again here and frozen in a final so the button's Action
        // grants what was displayed.
        final int gold = GameUtils.getDailyRewardGold(d);
        // Teardown happens after the gold is granted: remove and clear detach everything that
        // draws the texture, then the texture is disposed, so no Image uses it after it is
        // released.
        button.setAction(new Action() {
            @Override
            public boolean act(float delta) {
                GameUtils.gameInfo.x_gold += gold;
                window.remove();
                window.clear();
                texture.dispose();
                return true;
            }
        });
        return window;
    }

    /**
     * 状态条
     */
    public static Group createGoldStatusBar(final Group parent) {
        // Builds the top status bar with gold and HP counters and their add buttons. It also
        // overwrites the three static labels, which later code can read.
        Group topBar = new Group();
        topBar.addActor(new Image(GameAssets.mapTopRegion));
        // A Group has no size of its own, so the bar takes the size of its background region.
        topBar.setSize(GameAssets.mapTopRegion.getRegionWidth(), GameAssets.mapTopRegion.getRegionHeight());
        GameUtils.logMessage(GameAssets.mapTopRegion.getRegionWidth() + "   "
                + GameAssets.mapTopRegion.getRegionHeight());
        goldLabel = new GlyphLabel(GameAssets.addScoreDrawables, 4, 8, 0.7f);
        goldLabel.setText(GameUtils.gameInfo.x_gold + "");
        goldLabel.setPosition(45 * Config.scale, 43 * Config.scale);
        ImageButton addGold = new ImageButton(GameAssets.addButtonRegions[0], GameAssets.addButtonRegions[1]);
        addGold.setPosition(115 * Config.scale, 40 * Config.scale);
        // The gold "+" button stacks a buy-gold window into parent instead of into the bar.
        addGold.setAction(new Action() {
            @Override
            public boolean act(float delta) {
                parent.addActor(DialogFactory.createBuyGoldWindow());
                return true;
            }
        });
        hpLabel = new GlyphLabel(GameAssets.addScoreDrawables, 2, 4);
        hpLabel.setText("" + GameUtils.gameInfo.x_HP);
        hpLabel.setPosition(210 * Config.scale, 43 * Config.scale);
        timerLabel = new GlyphLabel(GameAssets.newRecordDrawables, 8, 8, 1f);
        timerLabel.setText("12:00");
        timerLabel.setPosition(275 * Config.scale, 40 * Config.scale);
        timerLabel.setVisible(false);
        ImageButton addHP = new ImageButton(GameAssets.addButtonRegions[0], GameAssets.addButtonRegions[1]);
        addHP.setPosition(247 * Config.scale, 40 * Config.scale);
        // A button the size of the HP readout (100x20 scaled over the number) that opens the
        // buy-HP window, but only while HP is below 10, the cap that applyHpChange keeps.
        ImageButton heartArea = new ImageButton(GameAssets.swapBallRegion, GameAssets.swapBallRegion);
        heartArea.setSize(100 * Config.scale, 20 * Config.scale);
        heartArea.setPosition(175 * Config.scale, 43 * Config.scale);
        heartArea.setAction(new Action() {
            @Override
            public boolean act(float delta) {
                if (GameUtils.gameInfo.x_HP < 10) {
                    parent.addActor(DialogFactory.createBuyHpWindow());
                }
                return true;
            }
        });
        topBar.addActor(goldLabel);
        topBar.addActor(addGold);
        topBar.addActor(hpLabel);
        topBar.addActor(addHP);
        topBar.addActor(heartArea);
        // The timer label is added last, so it draws above everything else on the bar.
        topBar.addActor(timerLabel);
        return topBar;
    }

    /**
     * 暂停窗口
     */
    public static Group createPauseWindow(final GameScreen.GameState state) {
        // Requests the host's ad for slot 1 before the window is built.
        MainGame.host.showAdAt(1);
        // Each time a pause window is built, the score loses a penalty. A score from 5001 to 9999
        // loses 1000 (7500 becomes 6500). A score above 10000 loses 2000 (12000 becomes 10000).
        // Exactly 10000, or 5000 and below, is left unchanged.
        if (state.score > 5000 && state.score < 10000) {
            state.score -= 1000;
        } else if (state.score > 10000) {
            state.score -= 2000;
        }
        final Group pauseGroup = new Group();
        // Named so the window can be found among the stage's actors by name.
        pauseGroup.setName("pause_window");
        pauseGroup.setSize(Config.screenWidth, Config.screenHeight);
        pauseGroup.addActor(new Image(GameAssets.shadeRegion));
        // The shade is drawn twice, which darkens the game behind it more than a single layer.
        pauseGroup.addActor(new Image(GameAssets.shadeRegion));
        // 暂停标志
        Image pauseLettersImage = new Image(GameAssets.wordPauseRegion);
        pauseLettersImage.setPosition(195 * Config.scale, 553 * Config.scale);
        // 菜单按钮
        ImageButton menuButton = new ImageButton(GameAssets.btnMenuRegions[0], GameAssets.btnMenuRegions[1]);
        menuButton.setPosition(330 * Config.scale, 467 * Config.scale);
        // Menu and Retry both open the same exit-confirm window nested inside pauseGroup, so it
        // draws above the pause buttons. Menu passes back = false and Retry passes back = true.
        menuButton.setAction(new Action() {
            @Override
            public boolean act(float delta) {
                // 暂停-->退出
                final Group confirmWindow = DialogFactory.createExitConfirmWindow(state, false);
                pauseGroup.addActor(confirmWindow);
                return true;
            }
        });
        // 继续按钮
        ImageButton continueButton = new ImageButton(GameAssets.btnResumeRegions[0], GameAssets.btnResumeRegions[1]);
        // Resuming clears the paused flag, lets the host show any pending ad and hide the native
        // ad, then detaches and empties the window.
        continueButton.setAction(new Action() {
            @Override
            public boolean act(float delta) {
                // 继续-->返回
                state.paused = false;
                MainGame.host.showPendingAd();
                MainGame.host.hideNativeAd();
                pauseGroup.remove();
                pauseGroup.clear();
                return true;
            }
        });
        continueButton.setPosition(169 * Config.scale, 470 * Config.scale);
        ImageButton retryButton = new ImageButton(GameAssets.btnRetryRegions[0], GameAssets.btnRetryRegions[1]);
        retryButton.setPosition(94 * Config.scale, 467 * Config.scale);
        retryButton.setAction(new Action() {
            @Override
            public boolean act(float delta) {
                // 重试-->确认
                final Group confirmWindow = DialogFactory.createExitConfirmWindow(state, true);
                pauseGroup.addActor(confirmWindow);
                return true;
            }
        });
        GlyphLabel levelProgressLetter = new GlyphLabel(GameAssets.bigLevelStarDrawables, 4, 4);
        levelProgressLetter.setText(state.progress + "%");
        levelProgressLetter.setPosition(300 * Config.scale, 465 * Config.scale);
        pauseGroup.addActor(pauseLettersImage);
        // Centring the origins makes the scale-from-0 animation grow each button from its middle
        // rather than its corner.
        GameUtils.centerOrigin(continueButton);
        GameUtils.centerOrigin(menuButton);
        GameUtils.centerOrigin(retryButton);
        pauseGroup.addActor(continueButton);
        pauseGroup.addActor(menuButton);
        pauseGroup.addActor(retryButton);
        // The buttons start at scale 0 and scaleBy(1,1) brings each to 1. Continue grows over 0 to
        // 0.3 s, Retry over 0.3 to 0.6 s and Menu over 0.6 to 0.9 s, after which the native ad is
        // shown.
        continueButton.setScale(0);
        menuButton.setScale(0);
        retryButton.setScale(0);
        continueButton.addAction(Actions.scaleBy(1, 1, 0.3f));
        menuButton.addAction(Actions.sequence(Actions.delay(0.6f, Actions.scaleBy(1, 1, 0.3f)), new Action() {
            @Override
            public boolean act(float delta) {
                MainGame.host.showNativeAd();
                return true;
            }
        }));
        retryButton.addAction(Actions.delay(0.3f, Actions.scaleBy(1, 1, 0.3f)));
        return pauseGroup;
    }

    /**
     * 退出确认弹窗
     */
    public static Group createExitConfirmWindow(final GameScreen.GameState state, final boolean back) {
        // Asks the player to confirm leaving the current game. Confirm always moves to a
        // LevelScreen for state.level, and back chooses which LevelScreen constructor is used.
        final Group window = new Group();
        window.setSize(Config.screenWidth, Config.screenHeight);
        Image shade = new Image(GameAssets.shadeRegion);
        window.addActor(shade);
        final Texture texture = GameUtils.loadTexture("exit_dialog.png");
        Image backdrop = new Image(texture);
        // Only the horizontal position is centred; the backdrop's bottom sits at a fixed
        // 450*scale.
        backdrop.setPosition((Config.screenWidth - backdrop.getWidth()) / 2, 450 * Config.scale);
        ImageButton confirmButton = new ImageButton(GameAssets.sureButtonRegions[0], GameAssets.sureButtonRegions[1]);
        confirmButton.setPosition((Config.screenWidth - confirmButton.getWidth()) / 2,
                backdrop.getY() + 30 * Config.scale);
        confirmButton.setAction(new Action() {
            @Override
            public boolean act(float delta) {
                // back = true uses the three-argument LevelScreen constructor with false, and back
                // = false uses the two-argument one. The pause window passes true from Retry and
                // false from Menu.
                if (back) {
                    MainGame.instance.beginTransition(new LevelScreen(MainGame.instance, state.level, false));
                } else {
                    MainGame.instance.beginTransition(new LevelScreen(MainGame.instance, state.level));
                }
                window.remove();
                window.clear();
                texture.dispose();
                return true;
            }
        });
        ImageButton closeButton = new ImageButton(GameAssets.closeRegions[0], GameAssets.closeRegions[1]);
        closeButton.setPosition(backdrop.getRight() - closeButton.getWidth(),
                backdrop.getTop() - closeButton.getHeight());
        // Closing only tears the dialog down, which returns to the pause window beneath it.
        closeButton.setAction(new Action() {
            @Override
            public boolean act(float delta) {
                window.remove();
                window.clear();
                texture.dispose();
                return true;
            }
        });
        window.addActor(backdrop);
        window.addActor(confirmButton);
        window.addActor(closeButton);
        return window;
    }

    /**
     * 购买道具确认弹窗
     */
    public static Group createBuyBallWindow(final GameScreen screen) {
        // A paid prop offer shown during play. Both buttons clear screen.state.paused, so the game
        // resumes however the dialog is closed, unless the player is sent to buy gold.
        final Group buyBall = new Group();
        buyBall.setSize(Config.screenWidth, Config.screenHeight);
        Image shade = new Image(GameAssets.shadeRegion);
        buyBall.addActor(shade);
        Image backdrop = GameUtils.loadImage("buyball_bg.png");
        backdrop.setPosition((Config.screenWidth - backdrop.getWidth()) / 2,
                (Config.screenHeight - backdrop.getHeight()) / 2);
        buyBall.addActor(backdrop);
        ImageButton confirmButton = new ImageButton(GameAssets.sureButtonRegions[0], GameAssets.sureButtonRegions[1]);
        confirmButton.setPosition((Config.screenWidth - confirmButton.getWidth()) / 2,
                backdrop.getY() + 40 * Config.scale);
        confirmButton.setAction(new Action() {
            @Override
            public boolean act(float delta) {
                // This uses a fixed price of 240 gold for 3 bombs rather than Config.ballPrices.
                // When gold is short, the buy-gold window is nested inside this dialog, which
                // stays open and keeps the game paused.
                if (GameUtils.gameInfo.x_gold >= 240) {
                    GameUtils.gameInfo.x_gold -= 240;
                    GameUtils.gameInfo.x_deepSeaBombNum += 3;
                    screen.state.paused = false;
                    buyBall.remove();
                } else {
                    buyBall.addActor(DialogFactory.createBuyGoldWindow());
                }
                return true;
            }
        });
        ImageButton closeButton = new ImageButton(GameAssets.closeRegions[0], GameAssets.closeRegions[0]);
        closeButton.setAction(new Action() {
            @Override
            public boolean act(float delta) {
                screen.state.paused = false;
                buyBall.remove();
                return true;
            }
        });
        closeButton.setPosition(backdrop.getRight() - closeButton.getWidth(),
                backdrop.getTop() - closeButton.getHeight());
        buyBall.addActor(confirmButton);
        buyBall.addActor(closeButton);
        return buyBall;
    }

    /**
     * 限时窗口,关闭或超时后显示失败窗
     */
    public static void showCompleteWindow(final GameScreen screen) {
        // Shows a timed offer over the game, adding it to screen.uiStage itself. The close button
        // and a 10 s timeout both replace it with the lose window, and the free button plays a
        // reward video.
        final Group window = new Group();
        window.addActor(new Image(GameAssets.shadeRegion));
        final Texture texture = GameUtils.loadTexture("complete_bg.png");
        Image stats = new Image(texture);
        stats.setPosition((Config.screenWidth - stats.getWidth()) / 2, (Config.screenHeight - stats.getHeight()) / 2);
        // The origin is set to the centre before scaling, so the 1.2x enlargement grows around the
        // image's middle and it stays centred.
        stats.setOrigin(stats.getWidth() / 2, stats.getHeight() / 2);
        stats.setScale(1.2f);
        final StarBar starBar = new StarBar();
        starBar.start(10, true);
        starBar.setPosition(60 * Config.scale, 339 * Config.scale);
        ImageButton closeButton = new ImageButton(GameAssets.closeRegions[0], GameAssets.closeRegions[0]);
        // Close and timeout run the same teardown. Because clear() also removes the window's own
        // actions, closing first cancels the pending 10 s delay, so the lose window is added only
        // once.
        closeButton.setAction(new Action() {
            @Override
            public boolean act(float delta) {
                screen.uiStage.addActor(DialogFactory.createLoseWindow(screen.state));
                window.remove();
                window.clear();
                texture.dispose();
                return true;
            }
        });
        // The delay is attached to the window itself, so it counts only while the window is on the
        // stage and being acted.
        window.addAction(Actions.delay(10, new Action() {
            @Override
            public boolean act(float delta) {
                screen.uiStage.addActor(DialogFactory.createLoseWindow(screen.state));
                window.remove();
                window.clear();
                texture.dispose();
                return true;
            }
        }));
        closeButton.setPosition(403 * Config.scale, 564 * Config.scale);
        ImageButton freeButton = new ImageButton(GameAssets.btnFreeRegions[0], GameAssets.btnFreeRegions[1]);
        // When a video is available, the window is removed, which stops its timeout, and its
        // texture is disposed before the video starts. Otherwise the window and its timer stay,
        // but playRewardVideo is still called.
        freeButton.setAction(new Action() {
            @Override
            public boolean act(float delta) {
                if (MainGame.host.isVideoAdAvailable()) {
                    window.remove();
                    texture.dispose();
                }
                MainGame.host.playRewardVideo(screen);
                return true;
            }
        });
        freeButton.setPosition(155 * Config.scale, 234 * Config.scale);
        window.addActor(stats);
        window.addActor(starBar);
        window.addActor(closeButton);
        window.addActor(freeButton);
        screen.uiStage.addActor(window);
    }

    /**
     * 调整体力值,成功时保存
     */
    public static boolean applyHpChange(int diff, Group parent) {
        // Changes HP by diff within 0..10, stamping x_HP_second with the current time in seconds.
        // The new values are saved to prefs only when the change is accepted.
        boolean success = true;
        // Any result of 10 or more is capped. HP 9 with diff +1 gives 10, and HP 10 with diff +1
        // stays 10 but still resets the timestamp.
        if (GameUtils.gameInfo.x_HP + diff >= 10) {
            GameUtils.gameInfo.x_HP_second = System.currentTimeMillis() / 1000;
            GameUtils.gameInfo.x_HP = 10;
        } else {
            // A result below 0 is refused: HP is left as is, a buy-HP window is stacked into
            // parent, and false is returned. For example, HP 0 with diff -1 fails, while HP 3 with
            // diff -1 gives 2.
            if (GameUtils.gameInfo.x_HP + diff < 0) {
                parent.addActor(DialogFactory.createBuyHpWindow());
                success = false;
            } else {
                GameUtils.gameInfo.x_HP_second = System.currentTimeMillis() / 1000;
                GameUtils.gameInfo.x_HP += diff;
            }
        }
        // Only accepted changes are written, so a refused spend leaves the stored HP and timestamp
        // untouched.
        if (success) {
            Config.prefs.putInteger("current_hp", GameUtils.gameInfo.x_HP);
            Config.prefs.putLong("hp_second", GameUtils.gameInfo.x_HP_second);
            Config.prefs.flush();
        }
        return success;
    }

    /**
     * Offers a full HP refill for 100 gold. It calls applyHpChange with +10 and a null parent;
     * while HP is 0 or more, that always takes the capping branch, so the null parent is never
     * touched.
     */
    public static Group createBuyHpWindow() {
        final Group buyWindow = new Group();
        buyWindow.setSize(Config.screenWidth, Config.screenHeight);
        Image shade = new Image(GameAssets.shadeRegion);
        buyWindow.addActor(shade);
        Image backdrop = GameUtils.loadImage("buyhp_bg.png");
        ImageButton button = new ImageButton(GameAssets.sureButtonRegions[0], GameAssets.sureButtonRegions[1]);
        ImageButton closeButton = new ImageButton(GameAssets.closeRegions[0], GameAssets.closeRegions[1]);
        backdrop.setPosition((buyWindow.getWidth() - backdrop.getWidth()) / 2,
                (buyWindow.getHeight() - backdrop.getHeight()) / 2);
        closeButton.setPosition(backdrop.getRight() - closeButton.getWidth(),
                backdrop.getTop() - closeButton.getHeight());
        // The buy button's y is an absolute 315*scale, not relative to the centred backdrop.
        button.setPosition((buyWindow.getWidth() - button.getWidth()) / 2, 315 * Config.scale);
        buyWindow.addActor(backdrop);
        buyWindow.addActor(closeButton);
        buyWindow.addActor(button);
        closeButton.setAction(new Action() {
            @Override
            public boolean act(float delta) {
                buyWindow.remove();
                return true;
            }
        });
        button.setAction(new Action() {
            @Override
            public boolean act(float delta) {
                // When gold is short, nothing is spent and a buy-gold window is nested inside this
                // one.
                if (GameUtils.gameInfo.x_gold >= 100) {
                    GameUtils.gameInfo.x_gold -= 100;
                    DialogFactory.applyHpChange(10, null);
                    buyWindow.remove();
                } else {
                    buyWindow.addActor(DialogFactory.createBuyGoldWindow());
                }
                return true;
            }
        });
        return buyWindow;
    }

    /**
     * 当前关选择窗
     */
    public static Group createLevelWindow(final int levelIndex, final LevelScreen levelScreen) {
        // 窗口背景,灰色半透明
        final Group levelWindow = new Group();
        // The pre-level window shows the level number, best-score stars, boost buttons and a Start
        // button that spends one HP.
        levelWindow.setName("level_window");
        levelWindow.setSize(Config.screenWidth, Config.screenHeight);
        levelWindow.addActor(new Image(GameAssets.shadeRegion));
        // 背景图片
        final Texture texture = GameUtils.loadTexture("level_bg.png");
        Image backdrop = new Image(texture);
        backdrop.setPosition((Config.screenWidth - backdrop.getWidth()) / 2,
                (Config.screenHeight - backdrop.getHeight()) / 2);
        // 关卡编号
        levelWindowShown = false;
        // Just before this, levelWindowShown is reset to false, and Start later passes that flag
        // to the new GameScreen.
        GlyphLabel levelLabel = new GlyphLabel(GameAssets.gameDialogLevelDrawables, 2, 4, 0.7f);
        levelLabel.setText(String.valueOf(levelIndex + 1));
        // Centres the number in a 70*scale slot starting at x = 200*scale; a label 30*scale wide
        // lands at 200*scale + 20*scale.
        levelLabel.setPosition(200 * Config.scale + (70 * Config.scale - levelLabel.getWidth()) / 2, 500 * Config.scale);
        // 关闭按钮
        ImageButton closeButton = new ImageButton(GameAssets.closeRegions[0], GameAssets.closeRegions[1]);
        closeButton.setPosition(backdrop.getRight() - closeButton.getWidth() - 3,
                backdrop.getTop() - closeButton.getHeight() - 3);
        // Closing makes the level screen's own buttons visible again before the window is torn
        // down.
        closeButton.setAction(new Action() {
            @Override
            public boolean act(float action) {
                levelScreen.setButtonsVisible(true);
                levelWindow.remove();
                levelWindow.clear();
                texture.dispose();
                return true;
            }
        });
        // 最高分
        int mScore = GameUtils.getMaxScoreForLevel(levelIndex);
        // 星星行
        final Group starRow = createStarsRow(mScore, levelIndex, GameUtils.gameInfo.getFinishInfo(levelIndex), true);
        // The row uses the level's best score, with isAni set to the level's finish flag and show
        // = true. A finished level lights 1 to 3 stars without the drop animation, and an
        // unfinished one shows all three in region 1.
        starRow.setPosition(145 * Config.scale, 445 * Config.scale);
        // 额外道具购买区
        final Group buyRow = createBoostButtons(levelIndex, levelWindow);
        // levelWindow is passed as parent, so buy-gold popups from the boost buttons stack inside
        // this window.
        buyRow.setPosition(154 * Config.scale, 360 * Config.scale);
        // 开始按钮
        final ToggleButton startButton = new ToggleButton(GameAssets.btnStartRegions[0], GameAssets.btnStartRegions[1]);
        Image buttonHeart = new Image(GameAssets.heartRegion);
        // This runs before startButton is positioned further down, while its x and y are still 0.
        // getRight() therefore equals its width, which gives a local offset inside the button for
        // the heart child.
        buttonHeart.setPosition(startButton.getRight() - 35 * Config.scale, startButton.getY() + 5 * Config.scale);
        startButton.addActor(buttonHeart);
        // 使用生命值飞行图片
        final Image flyingHeart = new Image(GameAssets.heartRegion);
        flyingHeart.setPosition(177 * Config.scale, 732 * Config.scale);
        // Start first tries to spend one HP. If that is refused, applyHpChange has already stacked
        // a buy-HP window into levelWindow and nothing else happens. If it is accepted, a heart
        // flies to (290, 253)*scale over 0.8 s and the game screen opens when it arrives.
        startButton.setAction(new Action() {
            @Override
            public boolean act(float delta) {
                if (DialogFactory.applyHpChange(-1, levelWindow)) {
                    levelWindow.addActor(flyingHeart);
                    flyingHeart.addAction(new SequenceAction(Actions.moveTo(290 * Config.scale, 253 * Config.scale, 0.8f),
                            new Action() {
                                @Override
                                public boolean act(float delta) {
                                    // 开始-->游戏页
                                    GameScreen screen = new GameScreen(MainGame.instance, levelIndex,
                                            DialogFactory.levelWindowShown);
                                    // The game screen gets this level and levelWindowShown, which
                                    // createLevelWindow reset to false. The transition starts
                                    // before the window and its texture are torn down.
                                    MainGame.instance.beginTransition(screen);
                                    flyingHeart.remove();
                                    levelWindow.remove();
                                    levelWindow.clear();
                                    texture.dispose();
                                    return true;
                                }
                            }));
                    // The button is marked checked as soon as the HP is spent, before the flying
                    // heart arrives.
                    startButton.setChecked(true);
                }
                return true;
            }
        });
        startButton.setPosition((Config.screenWidth - startButton.getWidth()) / 2 + 2 * Config.scale, 249 * Config.scale);
        // 加入Group层
        levelWindow.addActor(backdrop);
        levelWindow.addActor(levelLabel);
        levelWindow.addActor(closeButton);
        levelWindow.addActor(starRow);
        levelWindow.addActor(buyRow);
        levelWindow.addActor(startButton);
        levelWindow.setOrigin(levelWindow.getWidth() / 2, levelWindow.getHeight() / 2);
        // Alpha starts at 0 so the fadeIn that follows fades the whole window in over 0.3 s.
        levelWindow.setColor(1, 1, 1, 0);
        levelWindow.addAction(Actions.fadeIn(0.3f));
        return levelWindow;
    }

    /**
     * 强化窗口
     */
    public static Group createStrengthWindow(final Group originGroup) {
        // Lists six prop-unlock buttons in three pairs, passing originGroup to each. The close
        // button tears the dialog down and frees its texture.
        final Group group = new Group();
        group.setName("strength_dialog");
        Image shade = new Image(GameAssets.shadeRegion);
        group.addActor(shade);
        final Texture texture = GameUtils.loadTexture("strength_bg.png");
        Image backdrop = new Image(texture);
        backdrop.setPosition((Config.screenWidth - backdrop.getWidth()) / 2, 80 * Config.scale);
        group.addActor(backdrop);
        ImageButton closeButton = new ImageButton(GameAssets.closeRegions[0], GameAssets.closeRegions[1]);
        // The close button sits 75*scale in from the backdrop's right and top edges.
        closeButton.setPosition(backdrop.getRight() - 75 * Config.scale, backdrop.getTop() - 75 * Config.scale);
        closeButton.setAction(new Action() {
            @Override
            public boolean act(float delta) {
                group.remove();
                group.clear();
                texture.dispose();
                return true;
            }
        });
        for (int i = 0; i < 2; i++) {
            PropUnlockButton button = new PropUnlockButton(Config.propUnlockPrices[i], Config.propIds[i],
                    originGroup);
            // x is 330*scale for every button. The three loops place them at y = 546, 474, then
            // 377, 305, then 210, 138 (times scale): j % 2 and k % 2 give 0 then 1, so each pair
            // steps down by 72.
            button.setPosition(330 * Config.scale, (546 - i * 72) * Config.scale);
            group.addActor(button);
        }
        for (int j = 2; j < 4; j++) {
            PropUnlockButton button = new PropUnlockButton(Config.propUnlockPrices[j], Config.propIds[j],
                    originGroup);
            button.setPosition(330 * Config.scale, (377 - (j % 2) * 72) * Config.scale);
            group.addActor(button);
        }
        for (int k = 4; k < 6; k++) {
            PropUnlockButton button = new PropUnlockButton(Config.propUnlockPrices[k], Config.propIds[k],
                    originGroup);
            button.setPosition(330 * Config.scale, (210 - (k % 2) * 72) * Config.scale);
            group.addActor(button);
        }
        // The close button is added last, so it draws above the list.
        group.addActor(closeButton);
        return group;
    }

    /**
     * 关卡完成窗
     */
    public static Group createWinWindow(final GameScreen.GameState state) {
        // state.level is 0-based (the label shows level + 1). Indexes above 20 request ad slot 3
        // and the rest slot 2.
        if (state.level > 20) {
            MainGame.host.showAdAt(3);
        } else {
            MainGame.host.showAdAt(2);
        }
        GameUtils.playSound(GameAssets.successSound);
        // 窗口背景,灰色半透明
        final Group completeWindow = new Group();
        completeWindow.setSize(Config.screenWidth, Config.screenHeight);
        completeWindow.addActor(new Image(GameAssets.shadeRegion));
        completeWindow.addActor(new Image(GameAssets.shadeRegion));
        // "关卡"标志
        Image levelsImage = new Image(GameAssets.wordLevelRegion);
        levelsImage.setPosition(171 * Config.scale, 698 * Config.scale);
        // "完成"标志
        Image completeImage = new Image(GameAssets.completeLetterRegion);
        completeImage.setPosition(158 * Config.scale, 669 * Config.scale);
        // 关卡编号
        GlyphLabel levelLabel = new GlyphLabel(GameAssets.gameDialogLevelDrawables, 2, 2);
        levelLabel.setText(String.valueOf(state.level + 1));
        levelLabel.setPosition(277 * Config.scale, 699 * Config.scale);
        // "+1"标志
        GlyphLabel addLabel = new GlyphLabel(GameAssets.scoreNumberDrawables, 2, 4, 0.9f);
        addLabel.setText("+1");
        // One HP is granted whenever this window is built, capped at 10, and the "+1" label is
        // shown even when HP was already full.
        applyHpChange(1, completeWindow);
        addLabel.setPosition(375 * Config.scale, 664 * Config.scale);
        // 生命图片
        Image heartImage = new Image(GameAssets.heartRegion);
        heartImage.setPosition(340 * Config.scale, 659 * Config.scale);
        // 关闭按钮
        ImageButton closeButton = new ImageButton(GameAssets.closeRegions[0], GameAssets.closeRegions[1]);
        closeButton.setPosition(413 * Config.scale, 727 * Config.scale);
        // Closing returns to the level map for this level and empties the window; the new screen
        // replaces this one.
        closeButton.setAction(new Action() {
            @Override
            public boolean act(float action) {
                MainGame.instance.beginTransition(new LevelScreen(MainGame.instance, state.level));
                completeWindow.clear();
                return true;
            }
        });
        // 星星行
        Group starRow = createStarsRow(state.score, state.level, true, false);
        starRow.setPosition(153 * Config.scale, 611 * Config.scale);
        // 保存成绩
        boolean breakRecord = GameUtils.gameInfo.saveScore(state.level, state.score, true);
        GameUtils.saveBestScore();
        GameUtils.gameInfo.updateLevs(state.level);
        // 加入舞台
        completeWindow.addActor(completeImage);
        completeWindow.addActor(levelsImage);
        completeWindow.addActor(levelLabel);
        completeWindow.addActor(addLabel);
        completeWindow.addActor(heartImage);
        completeWindow.addActor(closeButton);
        completeWindow.addActor(starRow);
        if (breakRecord) {
            // 标志
            Image newRecordImage = new Image(GameAssets.newRecordRegion);
            newRecordImage.setPosition(95 * Config.scale, 561 * Config.scale);
            // 数字
            GlyphLabel recordLabel = new GlyphLabel(GameAssets.newRecordDrawables, 8, 16, 0.8f);
            recordLabel.setText(String.valueOf(state.score));
            recordLabel.setPosition(246 * Config.scale, 559 * Config.scale);
            completeWindow.addActor(newRecordImage);
            completeWindow.addActor(recordLabel);
        } else {
            // 分数标志
            Image scoreImage = new Image(GameAssets.scoreRegion);
            scoreImage.setPosition(160 * Config.scale, 576 * Config.scale);
            GlyphLabel scoreLabel = new GlyphLabel(GameAssets.scoreNumberDrawables, 8, 16);
            scoreLabel.setText(String.valueOf(state.score));
            scoreLabel.setPosition(243 * Config.scale, 578 * Config.scale);
            // 最高分
            Image bestScoreImage = new Image(GameAssets.bestScoreLetterRegion);
            bestScoreImage.setPosition(89 * Config.scale, 543 * Config.scale);
            GlyphLabel bestScoreLabel = new GlyphLabel(GameAssets.scoreNumberDrawables, 8, 16);
            bestScoreLabel.setText(String.valueOf(GameUtils.gameInfo.getScoreInLevel(state.level)));
            bestScoreLabel.setPosition(242 * Config.scale, 546 * Config.scale);
            completeWindow.addActor(scoreImage);
            completeWindow.addActor(scoreLabel);
            completeWindow.addActor(bestScoreImage);
            completeWindow.addActor(bestScoreLabel);
        }
        // 重试按钮
        ImageButton retryButton = new ImageButton(GameAssets.btnRetryRegions[0], GameAssets.btnRetryRegions[1]);
        retryButton.setPosition(255 * Config.scale, 466 * Config.scale);
        // Retry costs one HP. If that is refused, the buy-HP window stacks into this window and it
        // stays open.
        retryButton.setAction(new Action() {
            @Override
            public boolean act(float delta) {
                if (DialogFactory.applyHpChange(-1, completeWindow)) {
                    // 重试-->游戏页
                    GameScreen gs = new GameScreen(MainGame.instance, state.level, false);
                    MainGame.instance.beginTransition(gs);
                    completeWindow.clear();
                }
                return true;
            }
        });
        // There is no next button once state.level reaches 167.
        if (state.level < 167) {
            // 下一关按钮
            ImageButton nextButton = new ImageButton(GameAssets.btnNextRegions[0], GameAssets.btnNextRegions[1]);
            nextButton.setPosition(151 * Config.scale, 466 * Config.scale);
            nextButton.setAction(new Action() {
                @Override
                public boolean act(float delta) {
                    // 下一关-->关卡页
                    boolean newSpineFlag = GameUtils
                            .findLevelIndex(state.level + 1) > GameUtils.findLevelIndex(state.level);
                    MainGame.instance
                            .beginTransition(new LevelScreen(MainGame.instance, state.level + 1, newSpineFlag));
                    completeWindow.clear();
                    return true;
                }
            });
            completeWindow.addActor(nextButton);
            GameUtils.centerOrigin(nextButton);
            // The next button grows over 0 to 0.3 s and retry over 0.3 to 0.6 s, after which the
            // native ad is shown.
            nextButton.setScale(0);
            nextButton.addAction(Actions.scaleBy(1, 1, 0.3f));
        }
        completeWindow.addActor(retryButton);
        GameUtils.centerOrigin(retryButton);
        retryButton.setScale(0);
        retryButton.addAction(Actions.sequence(Actions.delay(0.3f, Actions.scaleBy(1f, 1f, 0.3f)), new Action() {
            @Override
            public boolean act(float delta) {
                MainGame.host.showNativeAd();
                return true;
            }
        }));
        return completeWindow;
    }

    /**
     * 额外道具购买窗口
     */
    public static Group createBuyPropWindow(final GameScreen screen) {
        // An in-game shop for the two boost props. Both the resume and close buttons clear
        // screen.state.paused, detach the window and dispose the backdrop texture.
        final Group buyProp = new Group();
        buyProp.setSize(Config.screenWidth, Config.screenHeight);
        Image shade = new Image(GameAssets.shadeRegion);
        buyProp.addActor(shade);
        final Texture texture = GameUtils.loadTexture("buyprop_bg.png");
        Image backdrop = new Image(texture);
        backdrop.setPosition((Config.screenWidth - backdrop.getWidth()) / 2, 150 * Config.scale);
        ImageButton confirmButton = new ImageButton(GameAssets.btnResumeRegions[0], GameAssets.btnResumeRegions[1]);
        confirmButton.setPosition((Config.screenWidth - confirmButton.getWidth()) / 2,
                backdrop.getY() + 10 * Config.scale);
        confirmButton.setAction(new Action() {
            @Override
            public boolean act(float delta) {
                screen.state.paused = false;
                buyProp.remove();
                texture.dispose();
                return true;
            }
        });
        ImageButton closeButton = new ImageButton(GameAssets.closeRegions[0], GameAssets.closeRegions[0]);
        closeButton.setPosition(backdrop.getRight() - closeButton.getWidth(),
                backdrop.getTop() - closeButton.getHeight());
        closeButton.setAction(new Action() {
            @Override
            public boolean act(float delta) {
                screen.state.paused = false;
                buyProp.remove();
                texture.dispose();
                return true;
            }
        });
        final PriceButton ball1 = new PriceButton(GameAssets.buyBallRegions[0], GameAssets.buyBallRegions[1]);
        Image goldIcon1 = new Image(GameAssets.goldRegion);
        goldIcon1.setPosition(5 * Config.scale, -30 * Config.scale);
        GlyphLabel price1 = new GlyphLabel(GameAssets.addScoreDrawables, 4, 8, 0.8f);
        price1.setText(Config.ballPrices[0] + "");
        price1.setPosition(35 * Config.scale, -25 * Config.scale);
        ball1.addActor(goldIcon1);
        ball1.addActor(price1);
        // If shooterSet is already true, ball1 is shown as purchased and gets no listener, so it
        // cannot be bought again from here.
        if (screen.state.shooterSet) {
            ball1.markPurchased();
        } else {
            ball1.addListener(new ClickListener() {
                @Override
                public void touchUp(InputEvent event, float x, float y, int pointer, int button1) {
                    super.touchUp(event, x, y, pointer, button1);
                    if (ball1.hit(x, y, true) != null) {
                        GameUtils.playSound(GameAssets.menuSound);
                        // Buying ball1 costs ballPrices[0] for 3 bombs and ball2 costs
                        // ballPrices[1] for 2 waves. When gold is short, the buy-gold window is
                        // nested inside buyProp.
                        if (GameUtils.gameInfo.x_gold >= Config.ballPrices[0]) {
                            GameUtils.gameInfo.x_gold -= Config.ballPrices[0];
                            GameUtils.gameInfo.x_deepSeaBombNum += 3;
                            ball1.markPurchased();
                        } else {
                            buyProp.addActor(DialogFactory.createBuyGoldWindow());
                        }
                    }
                }
            });
        }
        ball1.setPosition(150 * Config.scale, backdrop.getY() + 110 * Config.scale);
        final PriceButton ball2 = new PriceButton(GameAssets.buyWaveRegions[0], GameAssets.buyWaveRegions[1]);
        Image goldIcon2 = new Image(GameAssets.goldRegion);
        goldIcon2.setPosition(5 * Config.scale, -30 * Config.scale);
        GlyphLabel price2 = new GlyphLabel(GameAssets.addScoreDrawables, 4, 8, 0.8f);
        price2.setText(Config.ballPrices[1] + "");
        price2.setPosition(35 * Config.scale, -25 * Config.scale);
        ball2.addActor(goldIcon2);
        ball2.addActor(price2);
        ball2.addListener(new ClickListener() {
            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
                if (ball2.hit(x, y, true) != null) {
                    GameUtils.playSound(GameAssets.menuSound);
                    if (GameUtils.gameInfo.x_gold >= Config.ballPrices[1]) {
                        GameUtils.gameInfo.x_gold -= Config.ballPrices[1];
                        GameUtils.gameInfo.x_waveNum += 2;
                        ball2.markPurchased();
                    } else {
                        buyProp.addActor(DialogFactory.createBuyGoldWindow());
                    }
                }
            }
        });
        ball2.setPosition(250 * Config.scale, backdrop.getY() + 110 * Config.scale);
        // The backdrop is added after the shade and before the buttons, so the buttons draw on
        // top.
        buyProp.addActor(backdrop);
        buyProp.addActor(confirmButton);
        buyProp.addActor(closeButton);
        buyProp.addActor(ball1);
        buyProp.addActor(ball2);
        return buyProp;
    }

    /**
     * 复活
     */
    public static void showReviveWindow(final GameScreen screen) {
        // Offers a paid revive after a loss and adds the window to screen.uiStage itself.
        // MainGame.screenIndex is incremented each time this runs.
        MainGame.screenIndex++;
        final Group reviveWindow = new Group();
        reviveWindow.addActor(new Image(GameAssets.shadeRegion));
        final Texture texture = GameUtils.loadTexture("revive_bg.png");
        Image stats = new Image(texture);
        stats.setPosition((Config.screenWidth - stats.getWidth()) / 2, (Config.screenHeight - stats.getHeight()) / 2);
        ImageButton closeButton = new ImageButton(GameAssets.closeRegions[0], GameAssets.closeRegions[0]);
        // Declining the revive leads to the lose window.
        closeButton.setAction(new Action() {
            @Override
            public boolean act(float delta) {
                screen.uiStage.addActor(DialogFactory.createLoseWindow(screen.state));
                reviveWindow.remove();
                reviveWindow.clear();
                texture.dispose();
                return true;
            }
        });
        closeButton.setPosition(stats.getRight() - closeButton.getWidth(), stats.getTop() - closeButton.getHeight());
        ImageButton nextButton = new ImageButton(GameAssets.sureButtonRegions[0], GameAssets.sureButtonRegions[1]);
        nextButton.setAction(new Action() {
            @Override
            public boolean act(float delta) {
                // A revive costs 240 gold and also adds one bomb. The window stops taking touches
                // so it cannot be pressed again during the 1 s board move; once the board has
                // moved up 600*scale, gameOver is cleared and the window is torn down.
                if (GameUtils.gameInfo.x_gold >= 240) {
                    GameUtils.gameInfo.x_gold -= 240;
                    GameUtils.gameInfo.x_deepSeaBombNum++;
                    reviveWindow.setTouchable(Touchable.disabled);
                    screen.board.addAction(new SequenceAction(Actions.moveBy(0, 600 * Config.scale, 1), new Action() {
                        @Override
                        public boolean act(float delta) {
                            screen.state.gameOver = false;
                            reviveWindow.remove();
                            reviveWindow.clear();
                            texture.dispose();
                            return true;
                        }
                    }));
                } else {
                    // When gold is short, nothing is spent and the buy-gold window is nested
                    // inside the revive window.
                    reviveWindow.addActor(DialogFactory.createBuyGoldWindow());
                }
                return true;
            }
        });
        nextButton.setPosition((Config.screenWidth - nextButton.getWidth()) / 2, stats.getY() + 27 * Config.scale);
        reviveWindow.addActor(stats);
        reviveWindow.addActor(closeButton);
        reviveWindow.addActor(nextButton);
        screen.uiStage.addActor(reviveWindow);
    }

    /**
     * 帮助弹窗
     */
    public static Group createHelpWindow() {
        // A static help page: its back button removes the dialog, empties it and disposes the
        // backdrop texture.
        final Group helpDialog = new Group();
        helpDialog.setName("help_dialog");
        Image shade = new Image(GameAssets.shadeRegion);
        helpDialog.addActor(shade);
        final Texture texture = GameUtils.loadTexture("help_bg.png");
        Image backdrop = new Image(texture);
        backdrop.setPosition((Config.screenWidth - backdrop.getWidth()) / 2, 160 * Config.scale);
        helpDialog.addActor(backdrop);
        ImageButton backButton = new ImageButton(GameAssets.backButtonRegions[0], GameAssets.backButtonRegions[1]);
        backButton.setPosition((Config.screenWidth - backButton.getWidth()) / 2 + 5 * Config.scale, backdrop.getY() + 20 * Config.scale);
        backButton.setAction(new Action() {
            @Override
            public boolean act(float delta) {
                helpDialog.remove();
                helpDialog.clear();
                texture.dispose();
                return true;
            }
        });
        helpDialog.addActor(backButton);
        return helpDialog;
    }

    /**
     * 本关失败窗
     */
    public static Group createLoseWindow(final GameScreen.GameState state) {
        // Requests ad slot 4 and plays the failure sound before building the window.
        MainGame.host.showAdAt(4);
        GameUtils.playSound(GameAssets.failureSound);
        // 窗口背景,灰色半透明
        final Group failureWindow = new Group();
        failureWindow.setSize(Config.screenWidth, Config.screenHeight);
        failureWindow.addActor(new Image(GameAssets.shadeRegion));
        failureWindow.addActor(new Image(GameAssets.shadeRegion));
        // "关卡"标志
        Image levelsImage = new Image(GameAssets.wordLevelRegion);
        levelsImage.setPosition(171 * Config.scale, 698 * Config.scale);
        // "失败"标志
        Image failImage = new Image(GameAssets.failLetterRegion);
        failImage.setPosition(209 * Config.scale, 667 * Config.scale);
        // 关卡编号
        GlyphLabel levelLabel = new GlyphLabel(GameAssets.gameDialogLevelDrawables, 2, 4);
        levelLabel.setText(String.valueOf(state.level + 1));
        levelLabel.setPosition(277 * Config.scale, 699 * Config.scale);
        // 关闭按钮
        ImageButton closeButton = new ImageButton(GameAssets.closeRegions[0], GameAssets.closeRegions[1]);
        closeButton.setPosition(413 * Config.scale, 727 * Config.scale);
        // Closing returns to the level map for this level and empties the window.
        closeButton.setAction(new Action() {
            @Override
            public boolean act(float action) {
                MainGame.instance.beginTransition(new LevelScreen(MainGame.instance, state.level));
                failureWindow.clear();
                return true;
            }
        });
        // 星星行
        Group starRow = createStarsRow(state.score, state.level, false, false);
        starRow.setPosition(153 * Config.scale, 611 * Config.scale);
        // 分数标志
        Image scoreImage = new Image(GameAssets.scoreRegion);
        scoreImage.setPosition(160 * Config.scale, 576 * Config.scale);
        GlyphLabel scoreLabel = new GlyphLabel(GameAssets.bigLevelStarDrawables, 8, 16, 0.8f);
        scoreLabel.setText(String.valueOf(state.score));
        scoreLabel.setPosition(243 * Config.scale, 578 * Config.scale);
        // 当前进度
        Image levelProgressImage = new Image(GameAssets.progressLetterRegion);
        levelProgressImage.setPosition(116 * Config.scale, 542 * Config.scale);
        GlyphLabel levelProgressLabel = new GlyphLabel(GameAssets.bigLevelStarDrawables, 4, 4);
        levelProgressLabel.setText(String.valueOf(state.progress) + "%");
        levelProgressLabel.setPosition(244 * Config.scale, 546 * Config.scale);
        // 重试按钮
        ImageButton retryButton = new ImageButton(GameAssets.btnRetryRegions[0], GameAssets.btnRetryRegions[1]);
        retryButton.setPosition(151 * Config.scale, 466 * Config.scale);
        // Retry spends one HP and restarts the level. If that is refused, the buy-HP window opens
        // inside failureWindow.
        retryButton.setAction(new Action() {
            @Override
            public boolean act(float delta) {
                if (DialogFactory.applyHpChange(-1, failureWindow)) {
                    // 重试-->游戏页
                    GameScreen gs = new GameScreen(MainGame.instance, state.level, false);
                    MainGame.instance.beginTransition(gs);
                    failureWindow.clear();
                }
                return true;
            }
        });
        // 商店按钮
        ImageButton shopButton = new ImageButton(GameAssets.shopButtonRegions[0], GameAssets.shopButtonRegions[1]);
        shopButton.setPosition(268 * Config.scale, 469 * Config.scale);
        // The shop hides the native ad and nests the strength window inside failureWindow, which
        // it also receives as originGroup.
        shopButton.setAction(new Action() {
            @Override
            public boolean act(float delta) {
                // 显示商店窗
                MainGame.host.hideNativeAd();
                failureWindow.addActor(DialogFactory.createStrengthWindow(failureWindow));
                return true;
            }
        });
        // 加入舞台
        failureWindow.addActor(levelsImage);
        failureWindow.addActor(failImage);
        failureWindow.addActor(levelLabel);
        failureWindow.addActor(closeButton);
        failureWindow.addActor(starRow);
        failureWindow.addActor(scoreImage);
        failureWindow.addActor(scoreLabel);
        failureWindow.addActor(levelProgressImage);
        failureWindow.addActor(levelProgressLabel);
        failureWindow.addActor(retryButton);
        failureWindow.addActor(shopButton);
        // Retry grows from scale 0 over 0.3 s, then Shop over 0.3 to 0.6 s, after which the native
        // ad is shown.
        GameUtils.centerOrigin(retryButton);
        GameUtils.centerOrigin(shopButton);
        retryButton.setScale(0);
        shopButton.setScale(0);
        retryButton.addAction(Actions.scaleBy(1, 1, 0.3f));
        shopButton.addAction(Actions.sequence(Actions.delay(0.3f, Actions.scaleBy(1f, 1f, 0.3f)), new Action() {
            @Override
            public boolean act(float delta) {
                MainGame.host.showNativeAd();
                return true;
            }
        }));
        return failureWindow;
    }
}
