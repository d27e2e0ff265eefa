/*
 * Builds the launcher strip as a scene2d Group: the selected and next items, the aim arrow, two
 * swap buttons, an energy bar with a wave button, and bomb controls. promoteNextItem turns the
 * waiting nextItem into selectedItem, animates it into the launch slot and sets ready when the
 * animation ends. aimAt stores a clamped aimAngle, and shoot turns that angle into the selected
 * item's velocity and clears ready. spawnNextItem refills the slot, first from the scripted
 * itemSequence, then once from itemPool, then from getNewColor's weighted draw. Wave and bomb
 * counts live in GameUtils.gameInfo, and draw refreshes their labels every frame, while act stops
 * all child actions while the screen is paused.
 */
package app.game;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.ParallelAction;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

import java.util.ArrayList;

/**
 * 游戏屏幕的发射台
 */
public class GameStage extends Group {
	public GlyphLabel waveLabel;
	Group itemGroup;
	Image aimArrow;
	public GlyphLabel bombLabel;
    public ImageButton bombButton;
	/**
	 * Ids for the current level tier, chosen by updateItemPool; spawnNextItem draws from it once,
	 * and refillCandidates appends all of it to the weighted candidates.
	 */
	int[] itemPool;
	Sprite nextItem;
	GameScreen gameScreen;
	/**
	 * True only from the end of the promote animation until shoot; swapping, bomb use and shooting
	 * all check it.
	 */
	boolean ready;
	Sprite selectedItem;
	/**
	 * Radians, where PI/2 is straight up; aimAt keeps it between minAngle and maxAngle.
	 */
	float aimAngle=MathUtils.PI/2;
	final float launchSpeed = 25 * Config.scale;
	/**
	 * Together with maxAngle this limits aiming to 30..150 degrees, so a shot always has an upward
	 * component.
	 */
	final float minAngle = MathUtils.PI / 6;
	final float maxAngle = MathUtils.PI * 5 / 6;
	final int slotX = (int) (75 * Config.scale);
	final int slotY = (int) ((Config.boardTop + 15) * Config.scale);
	/**
	 * Next read position in itemSequence.
	 */
	int sequenceIndex = 0;
	/**
	 * Once the script has ended, exactly one id comes from itemPool; after that, getNewColor
	 * supplies every id.
	 */
	boolean poolUsed = false;
	Image bombIcon;
	/**
	 * Must be set through setSequence before spawnNextItem first runs, because its length is read
	 * on every call.
	 */
	int[] itemSequence;
	/**
	 * Launch point, fixed in init, used as the origin for aiming.
	 */
	float aimX, aimY;
    DropRateTable dropTable;

    Image waveButton;
    /**
     * gameScreen is assigned before init because updateItemPool reads gameScreen.state.level.
     */
    public GameStage(GameScreen gameScreen) {
		this.gameScreen = gameScreen;
		init();
	}

    /**
     * Weighted draw: r is uniform over 0..9999, and the first threshold above r picks candidateIds
     * at the same index. For example, with thresholds {5000, 10000} and candidates [3, 7], r =
     * 4200 gives 3 and r = 7300 gives 7. If r is below no threshold, the result is 1.
     */
    private int getNewColor(){

       // Rebuilt on every call, so the candidate count passed to the table matches the board's
       // current colours plus itemPool.
       refillCandidates();
       int r = MathUtils.random(9999);
       int size = candidateIds.size();
            // Tier follows the 1-based level: levels below tierStartLevels[0] get tier 0 and
            // levels from tierStartLevels[5] up get tier 6. The tier boundaries match
            // updateItemPool.
            int m=3;
        // 按关卡进度选择概率表的档位
        if (Config.tierStartLevels[0] <= gameScreen.state.level+1 && gameScreen.state.level+1 < Config.tierStartLevels[1]) {
            m=1;
        }else if (Config.tierStartLevels[1] <= gameScreen.state.level+1 && gameScreen.state.level+1 < Config.tierStartLevels[2]) {

            m=2;
        }else if (Config.tierStartLevels[2] <= gameScreen.state.level+1 && gameScreen.state.level+1 < Config.tierStartLevels[3]){
            m=3;
        }else if (Config.tierStartLevels[3] <= gameScreen.state.level+1 && gameScreen.state.level+1 < Config.tierStartLevels[4]){
            m=4;
        }else if (Config.tierStartLevels[4] <= gameScreen.state.level+1 && gameScreen.state.level+1 < Config.tierStartLevels[5]){
            m=5;
        }else if (Config.tierStartLevels[5] <= gameScreen.state.level+1 ){
            m=6;
        }else {
            m=0;
        }

        // The thresholds depend on both the tier and the candidate count; an empty result falls
        // back to the tier 1, two-candidate table.
        float[] ds = dropTable.getThresholds(m, size);
       if (ds.length==0){
           ds = dropTable.getThresholds(1,2);
       }
        for (int i = 0, n = ds.length; i < n; i++) {
           if (r <ds[i]) {

               return candidateIds.get(i);
           }
       }

       return 1;
    }

    /**
     * The order matters: itemGroup is added before the frame image, so items draw beneath the
     * frame, and itemGroup must exist before initBomb adds lockIcon to it.
     */
    public void init() {

        aimAngle = MathUtils.PI / 2;
		updateItemPool();
        dropTable = new DropRateTable();
		itemGroup = new Group();
		addActor(itemGroup);
		Image bg = new Image(GameAssets.shootFrameRegion);
		addActor(bg);

		Image bg2 = new Image(GameAssets.downTitleRegion);
		bg2.setPosition((Config.screenWidth-bg2.getWidth()) / 2.f, 12 * Config.scale);
		ImageButton button1 = new ImageButton(GameAssets.swapRegions[0], GameAssets.swapRegions[1]);
		button1.setPosition(128 * Config.scale, (Config.boardTop+47) * Config.scale);
		// Both swap controls do nothing unless ready, so no swap starts while an item is flying or
		// still being promoted.
		button1.setAction(new Action() {
			public boolean act(float delta) {
				if (ready) {
                swapItems();
				}
				return true;
			}
		});
		addActor(button1);
		ImageButton swapBall = new ImageButton(GameAssets.swapBallRegion, GameAssets.swapBallRegion);
		swapBall.setSize(125*Config.scale,75*Config.scale);
		swapBall.setPosition((50) * Config.scale, Config.boardTop  * Config.scale);
		swapBall.setAction(new Action() {
			public boolean act(float delta) {
				if (ready) {
					swapItems();
				}
				return true;
			}
		});
        addActor(swapBall);



        // Sized from the first jtRegions image, while its drawable is set later by updateItemIcon;
        // the origin near its base makes setRotation pivot the arrow there.
        aimArrow = new Image();
		Image iv2 = new Image(GameAssets.jtRegions[0]);
		aimArrow.setSize(iv2.getWidth(), iv2.getHeight());
		aimArrow.setOrigin(aimArrow.getWidth() / 2, 20 * Config.scale);
		aimArrow.setPosition( 210*Config.scale, (Config.boardTop + 40)* Config.scale);
		Image iv1 = new Image(GameAssets.shootMouthRegion);
        // iv1 is added before aimArrow, so the arrow draws on top of it.
        itemGroup.addActor(iv1);
		itemGroup.addActor(aimArrow);
		iv1.setPosition((Config.screenWidth-iv1.getWidth()) / 2.F-(8*Config.scale), Config.boardTop  * Config.scale);
		initBottomRight();
		initBomb();
		// The selected item ends at slotX plus the slideDistance that promoteNextItem applies;
		// adding half a cell gives its centre.
		aimX = slotX + slideDistance + GameScreen.cellSize / 2;
		aimY = slotY + 15 * Config.scale + GameScreen.cellSize / 2;

    }

    /**
     * Fill gauge that grows toward target by 0.01 per draw. target is rates[x_energy], so x_energy
     * is read as an index from 0 to 5. When the fill reaches 1, energy resets to 0 and one wave is
     * granted through addWaves.
     */
    public class EnergyBar extends Actor {
        float[] rates = new float[] { 0, .2f, .4f, .6f, .8f, 1.0f };
        float target = rates[GameUtils.gameInfo.x_energy];
        float rate;
        TextureRegion region = new TextureRegion(GameAssets.energyRegion);
        float x, y;
        float width, height;

        public EnergyBar() {
            setBarSize(region.getRegionWidth(), region.getRegionHeight());
        }

        public void advanceLevel() {
            GameUtils.gameInfo.x_energy++;
            target = rates[GameUtils.gameInfo.x_energy];
        }

        public void setDrawPosition(float x, float y) {
            this.x = x;
            this.y = y;
        }

        public void setBarSize(float w, float h) {
            width = w;
            height = h;
        }

        @Override
        public void draw(Batch batch, float parentAlpha) {
            // Float steps can overshoot, and the else branch then snaps rate to exactly target,
            // which lets the rate == 1 test match. For example, x_energy 2 gives target 0.4,
            // reached after about 40 frames from 0.
            if (rate < target) {
                rate += .01;
            } else {
                rate = target;
                if (rate == 1) {
                    GameUtils.gameInfo.x_energy = 0;
                    addWaves(1);
                    target = rates[GameUtils.gameInfo.x_energy];
                    rate = target;
                }
            }
            // The region is trimmed to rate times the full width (width 100 and rate 0.4 give 40)
            // and drawn rotated by 90 degrees, so the fill shows vertically.
            region.setRegionWidth((int) (width * (rate)));

            batch.draw(region, x, y, 0, 0, region.getRegionWidth(),
                    region.getRegionHeight(), 1, 1, 90);
        }
    }

    private void initBottomRight() {



        energyBar = new EnergyBar();
        energyBar.setDrawPosition((313) * Config.scale, (Config.boardTop+14) * Config.scale);


        // Strength 5 chooses the button art and sets effectValue, the number of rows that one wave
        // use moves the board.
        boolean enable = GameUtils.strength.isStrength(5);
        effectValue = GameUtils.strength.getEffect(5);
        if (enable) {
            waveButton = new Image(GameAssets.ballRegionsByKey.get("67"));
        }
        else {
            waveButton = new Image(GameAssets.ballRegionsByKey.get("37"));

        }
        waveButton.setPosition(330.F *Config.scale, (Config.boardTop+21)*Config.scale);
        addActor(energyBar);
        addActor(waveButton);

        waveLabel = new GlyphLabel(GameAssets.bigLevelStarDrawables, 2, 4, .7f);
        waveLabel.setText("" + GameUtils.gameInfo.x_waveNum);
        waveLabel.setPosition(310*Config.scale, (Config.boardTop+12)*Config.scale);
        addActor(waveLabel);


        waveTexture = GameUtils.loadTexture("wave.png");
        waveSprite = new Image(waveTexture);
        waveButton.addListener(new ClickListener() {

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {

                super.touchUp(event, x, y, pointer, button);
                // touchUp also fires when the finger is released outside the button, so the hit
                // test confirms that the release was on it.
                if (waveButton.hit(x, y, true) != null && gameScreen.state.canOperate()) {
                    GameUtils.playSound(GameAssets.menuSound);
                    float t = 0.1f;
                    if (GameUtils.gameInfo.x_waveNum >0 ) {
                        GameUtils.playSound(GameAssets.bubbleSpeWaveSound);
                        GameUtils.gameInfo.x_waveNum--;

                        waveLabel.setText(GameUtils.gameInfo.x_waveNum + "");
                        waveSprite.setPosition(0,-waveSprite.getHeight() + 180 * Config.scale);
                        itemGroup.addActor(waveSprite);
                        // The first leg moves at 800*scale per second down to the board's bottom
                        // edge. The second leg moves effectValue rows in
                        // rowHeight*effectValue*0.1/(100*scale) seconds: effectValue 2, rowHeight
                        // 50 and scale 1 give 100 units in 0.1 s.
                        waveSprite.addAction(new SequenceAction(Actions.moveTo(0,  gameScreen.getBottomY(false)- waveSprite.getHeight(),
                                (gameScreen.getBottomY(false)- waveSprite.getHeight()) / (800 * Config.scale)),
                                Actions.moveBy(0,  GameScreen.rowHeight*effectValue,  GameScreen.rowHeight*effectValue*t/(100*Config.scale)),
                        new Action() {

                            @Override
                            public boolean act(float delta) {
                                waveSprite.remove();
                                return true;
                            }


                        }));

                        // The delay equals the sprite's first-leg time, so the board starts moving
                        // when the sprite arrives and then moves with the same distance and
                        // duration; boardMoveDone is false only during that move.
                        gameScreen.board.addAction(new SequenceAction(Actions.delay((gameScreen.getBottomY(false)- waveSprite.getHeight()) / (800 * Config.scale), new Action() {

                            @Override
                            public boolean act(float delta) {
                                gameScreen.state.boardMoveDone = false;

                                return true;
                            }
                        }) , Actions.moveBy(0,  GameScreen.rowHeight*effectValue,  GameScreen.rowHeight*effectValue*t/(100*Config.scale))
                                ,new Action() {

                            @Override
                            public boolean act(float delta) {
                                gameScreen.state.boardMoveDone =true;

                                return true;
                            }
                        }));
                    } else {
                        // Pausing stops this group's act, so animations stay frozen while the
                        // purchase dialog is open.
                        gameScreen.state.paused = true;
                        gameScreen.uiStage.addActor(DialogFactory.createBuyPropWindow(gameScreen));

                    }
                }
            }
        });


    }

    /**
     * The add button is shown only when no bombs are left, and draw reapplies this rule every
     * frame.
     */
    private void initBomb() {
        bombIcon = new Image(GameAssets.ballRegionsByKey.get(Config.propIds[2] + ""));
        bombIcon.setPosition(407F * Config.scale, (Config.boardTop+26) * Config.scale);

        bombButton = new ImageButton(GameAssets.addButtonRegions[0]);
        bombButton.setPosition(440F * Config.scale, (Config.boardTop+50) * Config.scale);
        bombButton.setAction(new Action() {

            @Override
            public boolean act(float delta) {
                //暂停游戏
                gameScreen.state.paused=true;
                gameScreen.uiStage.addActor(DialogFactory.createBuyBallWindow(gameScreen));
                return true;
            }
        });
        bombLabel = new GlyphLabel(GameAssets.bigLevelStarDrawables, 2, 4, .7f);
        bombLabel.setText(GameUtils.gameInfo.x_deepSeaBombNum + "");
        bombLabel.setPosition(395 * Config.scale, (Config.boardTop+12) * Config.scale);
        addActor(bombLabel);

        if (GameUtils.gameInfo.x_deepSeaBombNum == 0) {
            bombButton.setVisible(true);
        } else {
            bombButton.setVisible(false);
        }

        lockIcon = new Image(GameAssets.steelAngleRegion);
        lockIcon.setSize(lockIcon.getWidth(), lockIcon.getHeight());
        lockIcon.setPosition(130*Config.scale, (Config.boardTop+35)*Config.scale);
        lockIcon.setVisible(false);
        itemGroup.addActor(lockIcon);

        // Requires ready, so a selected item exists. With no bombs left, the purchase dialog
        // opens. Otherwise one bomb is spent to turn the selected item into id 60 when strength 2
        // is on, or 30 when it is not.
        bombIcon.addListener(new ClickListener() {
            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {

                super.touchUp(event, x, y, pointer, button);
                if (bombIcon.hit(x, y, true) != null && gameScreen.state.canOperate() && ready) {
                    GameUtils.playSound(GameAssets.menuSound);
                    if (GameUtils.gameInfo.x_deepSeaBombNum == 0) {
                        //暂停游戏
                        gameScreen.state.paused=true;
                        gameScreen.uiStage.addActor(DialogFactory.createBuyBallWindow(gameScreen));
                    } else {
                        // This check runs before the decrement, so a selected piercing item does
                        // not use up a bomb.
                        if (GameUtils.isPiercingBall(getSelectedItem().index)) {
                            return;
                        }
                        GameUtils.gameInfo.x_deepSeaBombNum--;
                        if (GameUtils.gameInfo.x_deepSeaBombNum == 0) {
                            bombButton.setVisible(true);
                        }
                        if (GameUtils.strength.isStrength(2)) {
                            getSelectedItem().setImageIndex(60);
                            updateItemIcon(60);
                        } else {
                            getSelectedItem().setImageIndex(30);
                            updateItemIcon(30);
                        }
                    }
                }
            }

        });

        addActor(bombIcon);
        addActor(bombButton);
    }

	public float getAimX() {
		return aimX;
	}

	public void aimAt(float x, float y) {
		// A point straight above the aim point means straight up.
		if (x == getAimX()) {
			aimAngle = MathUtils.PI / 2;
			aimArrow.setRotation(0);
		} else {
			// Angle of the target relative to the aim point, then clamped. For example, dx -10 and
			// dy 10 give 3PI/4 and an arrow rotation of 45 degrees; a point below and to the left
			// gives -3PI/4, which clamps to minAngle.
			aimAngle = MathUtils.atan2(y - getAimY(), x - getAimX());
			if (aimAngle > maxAngle) {
				aimAngle = maxAngle;
			} else if (aimAngle < minAngle) {
				aimAngle = minAngle;
			}
			// Rotation 0 shows the arrow pointing straight up, so 90 degrees is subtracted from
			// the angle.
			aimArrow.setRotation(aimAngle * 180 / MathUtils.PI - 90);
		}

	}

	/**
	 * Maps 26, 29 and 31 to 56, 59 and 61 when strengths 4, 3 and 1 are on; applyStrengthTo
	 * applies the same mapping to a sprite.
	 */
	public int toStrengthItem(int index) {
		switch (index) {
		case 26:
			if (GameUtils.strength.isStrength(4))
				return 56;
			break;
		case 29:
			if (GameUtils.strength.isStrength(3))
				return 59;
			break;
		case 31:
			if (GameUtils.strength.isStrength(1))
				return 61;
			break;
		}
		return index;
	}

	/**
	 * Undoes toStrengthItem without checking any strength flag.
	 */
	public int toBaseItem(int index) {
		switch (index) {
		case 56:
			return 26;
		case 59:
			return 29;
		case 61:
			return 31;
		}
		return index;
	}

	public float getAimY() {
		return aimY;
	}

	public Sprite getSelectedItem() {
		return selectedItem;
	}

	/**
	 * Also shows lockIcon only for piercing ids and hides it for every other id.
	 */
	public void updateItemIcon(int i) {
		if (GameUtils.isColorBall(i)) {
			// Color balls index jtRegions[i - 1], so i must be at least 1. All other ids share
			// jtRegions[9].
			aimArrow.setDrawable(new TextureRegionDrawable(GameAssets.jtRegions[i - 1]));
			if (lockIcon.isVisible()) {
				lockIcon.setVisible(false);
			}
		} else {
			if (GameUtils.isPiercingBall(i)) {
				lockIcon.setVisible(true);
			} else {
				if (lockIcon.isVisible()) {
					lockIcon.setVisible(false);
				}
			}
			aimArrow.setDrawable(new TextureRegionDrawable(GameAssets.jtRegions[9]));
		}

	}

	/**
	 * Exchanges ids: the next slot gets the base form of the selected id, and the selected item
	 * gets the strengthened form of the next id. With strength 3 on, selected 56 and next 29
	 * become next 26 and selected 59. swapping stays true until nextItem finishes fading back in.
	 */
	private void swapItems() {
		if (ready) {

			gameScreen.state.swapping = true;
			// swapping color
			final int selectedType = toBaseItem(selectedItem.index);
			final int nextType = toStrengthItem(nextItem.index);

            nextItem.addAction(new SequenceAction(Actions.fadeOut(0.1f), new Action() {

                @Override
                public boolean act(float delta) {
                    nextItem.setImageIndex(selectedType);
                    return true;
                }
            } , Actions.fadeIn(0.1f),new Action() {

                @Override
                public boolean act(float delta) {
                    gameScreen.state.swapping = false;

                    return true;
                }
            }));
            selectedItem.addAction(new SequenceAction(Actions.fadeOut(0.1f), new Action() {

                @Override
                public boolean act(float delta) {
                    selectedItem.setImageIndex(nextType);
                    updateItemIcon(selectedItem.index);
                    return true;
                }
            } , Actions.fadeIn(0.1f)));
		}
	}

	final float scaleup = 1.1f;
	int slideDistance = (int) (138 * Config.scale);
	/**
	 * Net height the item gains during the promote hop.
	 */
	int boomerRange = (int) (17 * Config.scale);
	boolean sequenceDone = false;
	Image lockIcon;
    final int xx=70;
	/**
	 * The item rises xx*scale and then falls xx*scale minus boomerRange over 0.3 s, while it
	 * scales to scaleup and slides right by slideDistance. With scale 1 it goes up 70 and down 53,
	 * ending 17 higher. ready turns true only when this finishes.
	 */
	public void promoteNextItem() {
		GameUtils.playSound(GameAssets.nextBubbleJumpSound);
		nextItem.remove();
		selectedItem = nextItem.copy();
		applyStrengthTo(selectedItem);
		// spawnNextItem replaces nextItem, so the copy has to be made first.
		spawnNextItem();
		itemGroup.addActor(selectedItem);
		SequenceAction action1 = new SequenceAction(Actions.moveBy(0, (float) (xx * Config.scale), (float) 0.15, Interpolation.pow2Out),
				Actions.moveBy(0, (float) (-(xx * Config.scale - boomerRange)), (float) 0.15, Interpolation.pow2In),
				new Action() {

					@Override
					public boolean act(float delta) {
						ready = true;
						aimArrow.setVisible(true);
						updateItemIcon(selectedItem.index);
						return true;
					}
				});
		selectedItem.addAction(new ParallelAction(action1, Actions.scaleTo(scaleup, scaleup, (float) 0.3), Actions.moveBy(slideDistance, 0, (float) 0.3)));

	}

	/**
	 * With the script {3, 5, 0}, it spawns 3, then 5, then switches to the fallback sources.
	 */
	public void spawnNextItem() {
		int pooltCount = itemSequence.length;
		int value = 1;
		if (sequenceIndex < pooltCount && !sequenceDone) {
			value = itemSequence[sequenceIndex];
			sequenceIndex++;
			// A 0 ends the script and is never spawned: with sequenceDone true, one of the
			// branches below always replaces it.
			if (value == 0) {
				sequenceDone = true;
			}
		} else {
			// A script without a closing 0 ends after its last id has been spawned.
			sequenceDone = true;
		}

		// In level group 0, the id is taken uniformly from the board's spawn colors, or from
		// 1..8 inclusive when the board has none.
		if (sequenceDone && gameScreen.state.stage<1) {
			ArrayList<Integer> candidageItems = gameScreen.getSpawnColors();
			if (candidageItems.size() > 0) {
				value = candidageItems.get(MathUtils.random(candidageItems.size() - 1));
			} else {
				int id = MathUtils.random(1, 8);
				value = id;
			}
		} else if (sequenceDone && !poolUsed) {

			// Taken once per stage object; poolUsed then sends every later call to getNewColor.
			int i2 = MathUtils.random(itemPool.length - 1);
			value = (itemPool[i2]);
			poolUsed = true;
		} else if (sequenceDone && poolUsed) {
			value = getNewColor();
		}

		// Starts one width left of slotX and slides right by its width in 0.2 s, ending at slotX.
		nextItem = new Sprite(value);
		nextItem.setScale(0.9f);
		nextItem.setPosition(slotX - nextItem.getWidth(), slotY);

		nextItem.addAction(Actions.moveBy(nextItem.getWidth(), 0, (float) 0.2));
		itemGroup.addActor(nextItem);
	}

	public void setSequence(int[] itemSequence) {
		this.itemSequence = itemSequence;
	}

    ArrayList<Integer> candidateIds;

	/**
	 * Board colours, or just 25 when the board reports none, followed by all of itemPool.
	 * Duplicates are kept: board [2, 4] and pool [1, 2] give [2, 4, 1, 2], so id 2 holds two
	 * threshold slots.
	 */
	public void refillCandidates() {
		candidateIds = gameScreen.getSpawnColors();
		if (candidateIds.size() == 0) {
            candidateIds.add(25);

		}
        for (int i = 0; i < itemPool.length; i++) {
            candidateIds.add(itemPool[i]);
        }
	}

	public void applyStrengthTo(Sprite sprite) {
		switch (sprite.index) {
		case 26:
			if (GameUtils.strength.isStrength(4)) {
				sprite.setImageIndex(56);
			}
			break;
		case 29:
			if (GameUtils.strength.isStrength(3)) {
				sprite.setImageIndex(59);
			}
			break;
		case 31:
			if (GameUtils.strength.isStrength(1)) {
				sprite.setImageIndex(61);
			}
			break;

		default:
			break;
		}

	}

	/**
	 * Levels below tierStartLevels[0] leave itemPool as it was.
	 */
	public void updateItemPool() {
		// Tier k applies when tierStartLevels[k-1] <= level+1 < tierStartLevels[k], the same
		// bounds that getNewColor uses.
		if (Config.tierStartLevels[0] <= gameScreen.state.level+1  &&  gameScreen.state.level+1 < Config.tierStartLevels[1]) {
			itemPool = Config.startBubbles;
		} else if (Config.tierStartLevels[1] <= gameScreen.state.level+1 && gameScreen.state.level+1 < Config.tierStartLevels[2]) {
			itemPool = Config.extraBubbles;
		} else if (Config.tierStartLevels[2] <= gameScreen.state.level+1 && gameScreen.state.level+1 < Config.tierStartLevels[3]) {
			itemPool = Config.stageBubbles;
		} else if (Config.tierStartLevels[3] <= gameScreen.state.level+1  && gameScreen.state.level+1 < Config.tierStartLevels[4]) {
			itemPool = Config.pageBubbles;
		} else if (Config.tierStartLevels[4] <= gameScreen.state.level+1  && gameScreen.state.level+1 < Config.tierStartLevels[5]) {
			itemPool = Config.bonusBubbles;
		} else if (Config.tierStartLevels[5] <= gameScreen.state.level+1 ) {
			itemPool = Config.finalBubbles;
		}
	}

	/**
	 * Skipping super.act while paused stops every child action, including swap, promote and wave
	 * animations.
	 */
	@Override
	public void act(float delta) {
		if (!gameScreen.state.paused) {
			super.act(delta);
		}
	}

	public void clearSelection() {
		selectedItem = null;
	}

	public void shoot() {
		if (ready) {
			aimArrow.setVisible(false);
			ready = false;
			// Splits launchSpeed along aimAngle: PI/2 gives (0, launchSpeed).
			getSelectedItem().setVelocity(launchSpeed * MathUtils.cos(aimAngle), launchSpeed * MathUtils.sin(aimAngle));
			if (GameUtils.isIceBall(getSelectedItem().index)) {
				GameUtils.playSound(GameAssets.bombComeSoundB);
			} else if(GameUtils.isPiercingBall(getSelectedItem().index)){
				GameUtils.playSound(GameAssets.bombComeSoundA);
			}else{
				GameUtils.playSound(GameAssets.bubbleComShootSound);
			}
		}
	}
    public void addWaves(int num) {
        GameUtils.gameInfo.x_waveNum += num;
        waveLabel.setText(GameUtils.gameInfo.x_waveNum + "");
    }

    EnergyBar energyBar;
Image waveSprite;
    Texture waveTexture;
    /**
     * Labels and button visibility are read from gameInfo every frame, so counts changed elsewhere
     * show without an explicit update.
     */
    @Override
    public void draw (Batch batch, float parentAlpha) {
        super.draw(batch,parentAlpha);

        bombLabel.setText(GameUtils.gameInfo.x_deepSeaBombNum +"");
        waveLabel.setText(GameUtils.gameInfo.x_waveNum +"");
        if(GameUtils.gameInfo.x_deepSeaBombNum==0){
            bombButton.setVisible(true);
        }else{
            bombButton.setVisible(false);
        }
    }

    int effectValue;

    /**
     * Releases the texture loaded in initBottomRight; waveSprite cannot be drawn afterwards.
     */
    public void disposeTexture() {
        waveTexture.dispose();
    }

}
