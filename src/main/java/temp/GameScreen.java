/*
 * Runs the game loop of a full-screen canvas: a thread sleeps 40 ms per tick, advances a pausable
 * clock, then, depending on m_state, moves the player, scrolls the view, updates bursts and
 * formats the level time before calling repaint. m_elapsed is the difference between m_lastClock
 * and m_startClock, and level timings compare it with m_levelStart, using a 300000 ms limit when
 * b.m_fZ is set. Most layout and timing fields are static, so all instances share them.
 */
package temp;

import com.nokia.mid.ui.FullCanvas;
import javax.microedition.lcdui.Image;

public final class GameScreen extends FullCanvas implements Runnable {
	private McVenture m_venture; // used for access to options and records
	private int m_state = 0;
	/**
	 * Checked on every tick; while it stays true, finishLevel is called on each pass of the loop.
	 */
	private static boolean m_forceEnd = false; // forces the current level to end
	private static short m_mapHeight;
	private static short m_mapWidth;
	/**
	 * Pixels moved per 40 ms tick; stepSize returns it with a sign.
	 */
	private static int m_scrollStep = 3;
	private boolean[] m_keys = new boolean[4];
	// [0] = up ; [1] = right ; [2] = down ; [3] = left
	private int[] m_playerPos = {0, 0};
	// [0] = x ; [1] = y

	private static short m_burstX;
	private static short m_burstY;
	/**
	 * Map coordinates of the view centre, taken when the end sequence spawns its ring of bursts.
	 */
	private static short m_endBurstX;
	private static short m_endBurstY;

	private long m_levelStart; // elapsed time at which the current level started

	private static boolean m_levelEnding = false; // true while the end-of-level sequence plays

	private Image[] m_images;
	/**
	 * A map coordinate plus the offset gives a screen coordinate, so offsets are zero or negative
	 * while the map is scrolled.
	 */
	private static int m_offsetX = 0;
	private static int m_offsetY = 0;
	/**
	 * Screen position of the top-left corner of the current player frame.
	 */
	private static int m_spriteY = 0;
	private static int m_spriteX = 0;
	private static int m_barHeight;
	private int m_topMargin;
	private int m_bottomMargin;
	private static String m_timeText = ""; // level time as displayed
	private static long m_levelTime; // used to keep track of the level time (in ms)
	private static int m_frame = 0; // current frame of the player animation
	private static int m_frameCount = 4;
	private static int m_endCounter;
	private static short m_blink;
	/**
	 * -2 spawns bursts once, other negative values wait, 0 to 25 run the burst sequence, and
	 * anything above 25 leaves the level.
	 */
	private static int m_endStep;
	private static int m_levelIndex;
	private static long m_bonusStart;
	private static int m_burstCount = 8;
	private static int m_delay;
	private static boolean m_bonusCooldown;
	private static boolean m_bonusActive;

	private long m_startClock = System.currentTimeMillis();
	private long m_lastClock = m_startClock;
	private long m_elapsed = 0;
	private long m_now = m_startClock;
	private boolean m_paused = true;
	private boolean m_timerHeld = false;
	private boolean m_timerLocked = false;

	private boolean m_running = true;

	private int m_tick = 0;
	/**
	 * Decreased by 40 on each tick in states 1 to 3; finishLevel runs once it reaches zero.
	 */
	private int m_countdown = m_countdownStart;

	private static int m_screenWidth;
	private static int m_screenHeight;
	private boolean m_keyAHeld; // virtual a key
	private boolean m_keyBHeld; // virtual b key
	private long m_keyDownTime;

	public final void run() {
		while (m_running) {
			try {
				m_screenWidth = getWidth();
				m_screenHeight = getHeight();

				Thread.sleep(40);

				// while paused the start clock follows the real clock so no time is counted
				if (m_paused == false) {
					// Uses the previous tick's m_lastClock, so m_elapsed lags the real clock by
					// one tick.
					m_elapsed = Math.abs(m_lastClock - m_startClock);
					m_now = System.currentTimeMillis();
					// A jump of more than 5000 ms, or a clock that runs backwards, is absorbed by
					// moving m_startClock, so a suspended phone adds no level time.
					if ((m_now - m_lastClock > 5000) || (m_now - m_lastClock < 0)) {
						m_startClock = m_startClock + ((m_now - m_lastClock));
					}
					m_lastClock = m_now;
				} else {
					m_elapsed = Math.abs(m_lastClock - m_startClock);
					m_now = System.currentTimeMillis();
					// While paused, m_startClock moves by the whole interval and m_elapsed stays
					// fixed: start 1000 and last 5000 give 4000, and after 3 s of pause, start
					// 4000 and last 8000 still give 4000.
					m_startClock = m_startClock + ((m_now - m_lastClock));
					m_lastClock = m_now;
				}

				// try to deal with lack of memory
				if ((m_tick++ % 20) == 0) {
					Runtime runtime = Runtime.getRuntime();
					runtime.gc();
				}

				if ((m_state == 1) || (m_state == 2) || (m_state == 3)) {
					m_countdown = (m_countdown - 40);
					if (m_countdown <= 0) {
						finishLevel();
					}

				}

				// check for hold down of key A for one second
				if ((m_state == 8) || (m_state == 9) || (m_state == 15)) {
					// m_keyDownTime is not reset here, so once a key has been held past one second
					// the key event repeats on every tick.
					if (m_keyAHeld) {
						if (m_now - m_keyDownTime > 1000) {
							keyPressed(KEY_NUM2);

						}
					}
					// check for hold down of key B for one second
					else if (m_keyBHeld) {
						if (m_now - m_keyDownTime > 1000) {
							keyPressed(KEY_NUM8);
						}
					}

				}
				if (m_forceEnd) {
					finishLevel();
				}

				if (m_state == 14) {
					if (!m_levelEnding) {
						// advance current player animation frame
						m_frame = (m_frame + 1) % m_frameCount;

						// scroll
						if (m_keys[0] && canMoveUp(m_playerPos[1]) || m_keys[2] && canMoveDown(m_playerPos[1])) {
							// Vertical movement is checked first, so only one axis moves per tick;
							// stepSize(true) gives a negative step for up.
							m_playerPos[1] += stepSize(m_keys[0]);
							// stick him to the bottom
							if (m_mapHeight - m_playerPos[1] <= (m_screenHeight - m_topMargin - m_bottomMargin)
									/ 2) {
								m_offsetY = (short) (m_screenHeight - (m_mapHeight + m_topMargin
										+ m_bottomMargin));
								// Half the image height is subtracted so the sprite is centred on
								// the player's point.
								m_spriteY = (short) (m_playerPos[1]
										+ m_offsetY - m_images[20].getHeight() / 2);
							}

							// stick him to the top
							else if (m_playerPos[1] <= (m_screenHeight - m_topMargin - m_bottomMargin)
									/ 2) {
								m_offsetY = 0;
								m_spriteY = (short) (m_playerPos[1] - m_images[20]
										.getHeight() / 2);
							}

							// else keep him centered vertically
							else {
								m_offsetY = (short) ((m_screenHeight - m_topMargin - m_bottomMargin)
										/ 2 - m_playerPos[1]);
								m_spriteY = (short) (m_playerPos[1]
										+ m_offsetY - m_images[20].getHeight() / 2);
							}
						} else if (m_keys[3] && canMoveLeft(m_playerPos[0])
								|| m_keys[1] && canMoveRight(m_playerPos[0])) {
							m_playerPos[0] += stepSize(m_keys[3]);

							// stick him to the left
							if (getWidth() / 2 - m_playerPos[0] >= 0) {
								m_offsetX = 0;
								m_spriteX = (short) (m_playerPos[0] - m_images[20]
										.getWidth()
										/ (2 * m_frameCount));
							}

							// stick him to the right
							else if (m_mapWidth - m_playerPos[0] <= m_screenWidth / 2) {
								m_offsetX = (short) (m_screenWidth - m_mapWidth);
								m_spriteX = (short) (m_playerPos[0] + m_offsetX - m_images[20]
										.getWidth()
										/ (2 * m_frameCount));
							}

							// else keep him centered horizontally
							else {
								m_offsetX = (short) (m_screenWidth / 2 - m_playerPos[0]);
								m_spriteX = (short) (m_screenWidth / 2
										- m_images[20].getWidth() / (2 * m_frameCount));
							}
						}
						updateDelay();
						updateBurst();
						// calculate duration of level
						if (b.m_fZ && !m_paused && !m_timerHeld && !m_timerLocked) {
							// In timed mode m_levelTime is the time left, not the time used.
							m_levelTime = (300000 - (m_elapsed - m_levelStart));
							checkTimeOut();
						}

						else {
							m_levelTime = m_elapsed - m_levelStart;
						}

						// Builds mm:ss from milliseconds: 754000 gives "1", then 154000 left gives
						// "12:" and 34 seconds, so "12:34"; 65000 gives "01:05".
						if ((m_levelTime / 60000) / 10 >= 1) {
							m_timeText = (String.valueOf((m_levelTime / 60000) / 10));
							m_levelTime -= 600000;
						} else {
							m_timeText = "0";
						}

						m_timeText += String.valueOf(m_levelTime / 60000);
						m_timeText += ":";
						if (((m_levelTime / 1000) % 60) < 10) {
							m_timeText += "0";
						}
						m_timeText += String.valueOf((m_levelTime / 1000) % 60);
					}
					// the level is ending
					else {

						if (!m_paused) {
							updateEndSequence();
						}

					}

				}
				// Like state 14, but vertically the player is kept at a quarter of the view height
				// instead of the middle.
				if (m_state == 25) {
					if (!m_levelEnding) {
						// advance current player animation frame
						m_frame = (m_frame + 1) % m_frameCount;
						// check for direction keys and scroll
						if (m_keys[0] && canMoveUp(m_playerPos[1]) || m_keys[2] && canMoveDown(m_playerPos[1])) {
							m_playerPos[1] += stepSize(m_keys[0]);
							// stick him to the bottom
							if (m_mapHeight - m_playerPos[1] <= (m_screenHeight - m_topMargin - m_bottomMargin)
									/ 4) {
								m_offsetY = (short) ((m_screenHeight - m_topMargin - m_bottomMargin)
										/ 2 - m_mapHeight);
								m_spriteY = (short) (m_playerPos[1]
										+ m_offsetY - m_images[20].getHeight() / 2);
							}

							// stick him to the top
							else if (m_playerPos[1] <= (m_screenHeight - m_topMargin - m_bottomMargin)
									/ 4) {
								m_offsetY = 0;
								m_spriteY = (short) (m_playerPos[1] - m_images[20]
										.getHeight() / 2);
							}

							// else keep him at a fixed height
							else {
								m_offsetY = (short) ((m_screenHeight - m_topMargin - m_bottomMargin)
										/ 4 - m_playerPos[1]);
								m_spriteY = (short) (m_playerPos[1]
										+ m_offsetY - m_images[20].getHeight() / 2);
							}
						}

						else if (m_keys[3] && canMoveLeft(m_playerPos[0])
								|| m_keys[1] && canMoveRight(m_playerPos[0])) {
							m_playerPos[0] += stepSize(m_keys[3]);

							// stick him to the left
							if (getWidth() / 2 - m_playerPos[0] >= 0) {
								m_offsetX = 0;
								m_spriteX = (short) (m_playerPos[0] - m_images[20]
										.getWidth()
										/ (2 * m_frameCount));
							}

							// stick him to the right
							else if (m_mapWidth - m_playerPos[0] <= m_screenWidth / 2) {
								m_offsetX = (short) (m_screenWidth - m_mapWidth);
								m_spriteX = (short) (m_playerPos[0] + m_offsetX - m_images[20]
										.getWidth()
										/ (2 * m_frameCount));
							}

							// else keep him centered horizontally
							else {
								m_offsetX = (short) (m_screenWidth / 2 - m_playerPos[0]);
								m_spriteX = (short) (m_screenWidth / 2
										- m_images[20].getWidth() / (2 * m_frameCount));
							}
						}
						updateDelay();
						updateBurst();
						// calculate duration of level
						if (b.m_fZ && !m_paused && !m_timerHeld && !m_timerLocked) {
							// Remaining time as mm:ss, for example 185000 ms left gives "03:05".
							if (((300000 - (m_elapsed - m_levelStart)) / 60000) / 10 < 10) {
								m_timeText = "0";
							}
							m_timeText += String
									.valueOf(((300000 - (m_elapsed - m_levelStart)) / 60000));
							m_timeText += ":";
							if (((300000 - (m_elapsed - m_levelStart)) / 1000 % 60) < 10) {
								m_timeText += "0";

							}
							m_timeText += String
									.valueOf((((300000 - (m_elapsed - m_levelStart)) / 1000) % 60));
							checkTimeOut();
						}

						else {
							// Outside timed mode only whole elapsed seconds are shown.
							m_timeText = String.valueOf((m_elapsed - m_levelStart) / 1000);
						}
					}
					// the level is ending
					else {
						updateEndSequence();
					}

				}
				// slideshow
				if (m_state == 20) {
					// m_blink alternates between 0 and 1, so toggleBlink runs on every second
					// tick.
					if (m_blink % 2 == 0) {
						toggleBlink();
					}
					m_blink = (short) ((m_blink + 1) % 2);
				}

				repaint();

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Stores the level time at index b.m_dI - 1 when no record is flagged there or the new time is
	 * lower; in timed mode, runs of 300000 ms or more are not stored.
	 */
	private void updateBestTime() {
		System.out.println("--> endLevel mis \u00e0 true ||-> UpdateBestTimeForLevel");
		if ((b.m_fZ == false) || ((m_elapsed - m_levelStart) < 300000)) {
			// was record available already for this level?
			if ((m_venture.m_prefb.m_aaZ[b.m_dI - 1] == false)
					// is this attempt faster?
					|| (m_venture.m_prefb.m_aaJ[b.m_dI - 1] > (m_elapsed - m_levelStart))) {

				// let's keep that record...
				m_venture.m_prefb.m_aaJ[b.m_dI - 1] = (m_elapsed - m_levelStart);
				m_venture.m_prefb.m_aaZ[b.m_dI - 1] = true;
			}
		}
	}

	private void updateDelay() {
		if (m_delay > 0) {
			tickDelay();
		}
	}

	/**
	 * A bonus lasts 30000 ms from m_bonusStart, and a cooldown follows for 60000 ms more: a bonus
	 * starting at 10000 is active until 40000 and cools down until after 100000.
	 */
	private void updateBurst() {
		if (m_bonusActive) {

			if (m_elapsed - m_bonusStart < 30000) {
				if (m_delay > 0) {
					tickDelay();
				} else {
					// Bursts spawn only once m_delay has reached zero; until then each call only
					// counts the delay down.
					for (int i = 0; i < 2 * m_burstCount; i++) {
						spawnBurst(m_burstX, m_burstY);
					}

					if (b.m_dI == 6) {

						// When b.m_dI is 6, a second set of bursts spawns half a view height
						// lower.
						for (int i = 0; i < 2 * m_burstCount; i++) {
							spawnBurst(m_burstX, (short) (m_burstY
									+ (m_screenHeight - m_topMargin - m_bottomMargin) / 2));
						}

					}
				}
				m_barHeight = 2 * m_images[4].getHeight() / 3;
				return;
			}
			m_bonusActive = false;
			return;

		}
		if (m_bonusCooldown) {
			// The delay is held at zero for the whole cooldown.
			m_delay = 0;

			if (m_elapsed - (m_bonusStart + 30000) > 60000) {
				m_bonusCooldown = false;
				// After the cooldown the bar returns to a third of image 4's height below level
				// index 12 and to two thirds otherwise.
				if (m_levelIndex < 12) {
					m_barHeight = m_images[4].getHeight() / 3;
					return;
				}
				m_barHeight = 2 * m_images[4].getHeight() / 3;
			}
		}
	}

	private void checkTimeOut() {
		// time limit exceeded
		if (m_elapsed - m_levelStart > 300000) {
			if (m_venture.m_prefb.m_bZ) {
				saveRecord(0);
			}

			setState(24);
		}

	}

	private void updateEndSequence() {
		if (m_endStep == -2) {
			for (int i = 0; i < m_burstCount; i++) {
				spawnBurst(m_endBurstX, m_endBurstY);
			}
			m_endStep++;
			return;
		}
		if (m_endStep < 0) {
			if (m_delay > 0) {
				tickDelay();
			} else if (m_endCounter == 20) {
				m_endStep++;
				m_endCounter = 10;
			}
		}

		// sequence finished: go on to the next screen
		else if (m_endStep > 25) {
			m_levelEnding = false;

			if (m_venture.m_prefb.m_bZ) {
				saveRecord(0);
			}

			// When b.m_eI is 0, play moves on to the next level, and m_cI keeps the highest level
			// reached; otherwise the game goes to state 6.
			if (b.m_eI == 0) {

				b.m_dI++;

				if (b.m_dI > m_venture.m_prefb.m_cI) {
					m_venture.m_prefb.m_cI = b.m_dI;
				}

				m_venture.m_prefb.m_bI = b.m_dI;
				setState(20);
			}

			else {
				setState(6);
			}

		}

		else {

			if (m_endStep == 0 || m_endStep == 19) {

				// For b.m_dI 6 the player is first placed at the centre of the map and the view is
				// centred on him.
				if (b.m_dI == 6) {
					m_playerPos[0] = m_mapWidth / 2;
					m_playerPos[1] = m_mapHeight / 2;
					m_offsetX = (short) ((m_screenWidth / 2) - m_playerPos[0]);
					m_offsetY = (short) (((m_screenHeight - m_topMargin - m_bottomMargin) / 2) - m_playerPos[1]);

					m_spriteX = (short) ((m_screenWidth / 2) - (m_images[20].getWidth() / (2 * m_frameCount)));
					m_spriteY = (short) (((m_screenHeight - m_topMargin - m_bottomMargin) / 2) - (m_images[20].getHeight() / 2));
				}

				// Turns the view centre into map coordinates: an offsetX of -100 on a 176 wide
				// screen gives 188.
				m_endBurstX = (short) ((-m_offsetX) + m_screenWidth / 2);
				m_endBurstY = (short) ((-m_offsetY) + (m_screenHeight - m_topMargin - m_bottomMargin) / 2);
				for (int i = 0; i < 2 * m_burstCount; i++) {
					spawnBurst((short) ((m_screenWidth / 2) - m_offsetX),
							(short) (((m_screenHeight - m_topMargin - m_bottomMargin) / 2) - m_offsetY));

				}

				m_endStep++;

			} else {

				// Steps other than 0 and 19 advance only after the delay has run out.
				if (m_delay > 0) {
					tickDelay();
				}

				else {
					m_endStep++;
				}

			}

		}

	}

	/**
	 * Returns -3 or +3 with the default m_scrollStep.
	 */
	private static int stepSize(boolean negative) {
		if (negative) {
			return -m_scrollStep;
		}
		return (m_scrollStep);
	}
}
