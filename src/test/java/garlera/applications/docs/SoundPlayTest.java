/*
 * Exercises the engine's sound commands against Robolectric's media player shadow. Each command is
 * a little-endian packet holding a type, a fresh token and its arguments. reply posts it, runs the
 * looper and decodes the libIO 33 line that carries the token. The test plays two sounds and
 * follows their states through stop, pause, rewind and resume. It then makes files fail to open,
 * and pauses and resumes the activity so that players are rebuilt.
 */
package garlera.applications.docs;

import static org.junit.Assert.assertEquals;

import garlera.applications.StartApp;
import garlera.applications.presentations.Presentations;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import standin.Engine;

/** Engine sound commands 0x8000..0x8006 and the pause/resume of the activity. */
@RunWith(RobolectricTestRunner.class)
public class SoundPlayTest {
  static final int CREATE = 0x8000, PLAY = 0x8001, REWIND = 0x8002, STATE = 0x8003, PAUSE = 0x8004, RESUME = 0x8005, STOP = 0x8006;
  /**
   * These are the states the STATE command reports; a stopped, failed or released sound answers 0.
   */
  static final int PLAYING = 3, PAUSED = 2, STOPPED = 6;

  @Test
  public void playsTwoSoundsAndKeepsOneWhenTheOtherStops() throws Exception {
    StartApp.launch(Presentations.class, null);
    // create answers with the new sound's id, or 0 when the file cannot be opened.
    int applause = create("/sdcard/applause.mp3", 2); // play now
    int music = create("/sdcard/music.mp3", 4); // looping, started later
    assertEquals(PLAYING, command(STATE, applause));
    assertEquals(STOPPED, command(STATE, music));
    command(PLAY, music);
    StartApp.idle(500);
    assertEquals(PLAYING, command(STATE, music));

    command(STOP, applause);
    assertEquals(0, command(STATE, applause));
    assertEquals(PLAYING, command(STATE, music));
    command(PAUSE, music);
    assertEquals(PAUSED, command(STATE, music));
    // Rewinding a paused player leaves it stopped, reported as 6.
    command(REWIND, music);
    assertEquals(STOPPED, command(STATE, music));
    command(RESUME, music);
    assertEquals(PLAYING, command(STATE, music));

    // a sound that cannot be opened fails, and its player is released
    List<ShadowMediaPlayer> players = new ArrayList<>();
    // Collects the shadow of each player created from here on, so their final states can be
    // checked.
    ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
    ShadowMediaPlayer.addException(DataSource.toDataSource("/sdcard/missing.mp3"), new IOException("no such file"));
    assertEquals(0, create("/sdcard/missing.mp3", 2));
    // The first player made after the listener was set belongs to the sound that failed to open.
    assertEquals(ShadowMediaPlayer.State.END, players.get(0).getState());
    // the engine stops the failed sound by the id 0 it was answered: the playing sound stays
    command(STOP, 0);
    assertEquals(PLAYING, command(STATE, music));
    int voice = create("/sdcard/voice.mp3", 0);

    // the activity pauses: players are released; on resume they play on (voice.mp3 is gone by then)
    StartApp.controller.pause();
    // Registered between pause and resume, so only the reopening of voice.mp3 on resume fails.
    ShadowMediaPlayer.addException(DataSource.toDataSource("/sdcard/voice.mp3"), new IOException("no such file"));
    players.clear();
    StartApp.controller.resume();
    StartApp.idle(200);
    assertEquals(PLAYING, command(STATE, music));
    assertEquals(0, command(STATE, voice));
    // The second player recreated on resume is voice's, which failed and ended up released.
    assertEquals(ShadowMediaPlayer.State.END, players.get(1).getState());
    command(STOP, voice);
    command(STOP, music);
    assertEquals(0, command(STATE, music));
  }

  /**
   * Grows with every packet, so each reply can be matched to its own request.
   */
  static int token;

  static int create(String file, int flags) {
    byte[] name = file.getBytes(StandardCharsets.UTF_16LE);
    ByteBuffer b = ByteBuffer.allocate(16 + name.length).order(ByteOrder.LITTLE_ENDIAN);
    // Create packet layout: type, token, flags, path byte length, then the UTF-16LE path.
    b.putInt(CREATE).putInt(++token).putInt(flags).putInt(name.length).put(name);
    return reply(b.array());
  }

  static int command(int type, int id) {
    return reply(ByteBuffer.allocate(12).order(ByteOrder.LITTLE_ENDIAN).putInt(type).putInt(++token).putInt(id).array());
  }

  /** Posts the message and returns the value of the engine's reply (libIO 33 {token, value}). */
  static int reply(byte[] message) {
    Engine.sent();
    Engine.post(message);
    StartApp.idle(100);
    List<String> sent = Engine.sent();
    // Only the token's low byte is formatted, followed by three zero bytes, so matching holds only
    // while token stays below 256.
    String expected = String.format("libIO 33: %02x 00 00 00", token);
    String line = sent.stream().filter(l -> l.startsWith(expected)).findFirst().orElseThrow(() -> new AssertionError(sent));
    String[] bytes = line.substring(expected.length()).trim().split(" ");
    // Only the first two value bytes are read, low byte first: "03 00" is joined as "0003" and
    // parsed to 3.
    return Integer.parseInt(bytes[1] + bytes[0], 16);
  }
}
