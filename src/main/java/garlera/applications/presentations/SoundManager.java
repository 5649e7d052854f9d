package garlera.applications.presentations;

import android.media.AudioManager;
import android.media.MediaPlayer;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import garlera.applications.allmakers.MainGarleRaClass;

/**
 * Plays sounds on behalf of the native side by means of MediaPlayer objects.
 * Commands arrive through handleCommand(); the result is written back through
 * libIO().
 */
public final class SoundManager {
  private static int nextSoundId = 0;
  private static int lastIndex = 0;
  private static int capacity = 0;
  private static final int GROW_STEP = 16;
  private static int[] soundIds = null;
  private static MediaPlayer[] players = null;
  private static String[] sources = null;
  
  // used only with handleLifecycleEvent()
  private static int[] positions = null;
  private static int[] flags = null;
  
  /**
   * Event 1 suspends and event 2 resumes; returns false for any other id.
   */
  public static boolean handleLifecycleEvent(int eventId) {
    boolean eventHandled = true;
    
    // event handlers
    switch (eventId) {
    case MainGarleRaClass.APPSPECIFIC_PR_MEDIAPAUSE:
      // suspend MediaPlayer objects
      suspendOrResume(true);
      break;
      
    case MainGarleRaClass.APPSPECIFIC_PR_MEDIARESUME:
      // resume MediaPlayer objects
      suspendOrResume(false);
      break;
      
    default:
      eventHandled = false;
      
      break;
    }

    return eventHandled;
  }
    
  /**
   * Releases all MediaPlayer objects while remembering their state, or
   * recreates them and restores that state.
   * 
   * @param suspend
   *          True to suspend, false to resume.
   */
  private static void suspendOrResume(boolean suspend) {
    // a) if MediaPlayer objects have been allocated (they may be lazily
    // allocated), then suspend or resume
    if (soundIds != null) {
      // b) test for suspend or resume
      if (suspend) {
        // One slot more than lastIndex, because lastIndex is the index of the last used slot,
        // not a count.
        SoundManager.flags = new int[SoundManager.lastIndex + 1];
        SoundManager.positions = new int[SoundManager.lastIndex + 1];
       
        for (int i = 0; i <= lastIndex; i++) {
          if (players[i] != null) {
            if (players[i].isPlaying()) {
              SoundManager.flags[i] |= 2;
            }
            
            if (players[i].isLooping()) {
              SoundManager.flags[i] |= 4;
            }
            
            SoundManager.positions[i] = players[i].getCurrentPosition();
              
            players[i].release();
            players[i] = null;
          }
        }        
      } else {
        // Every slot up to lastIndex is recreated from its source, including slots that held no
        // player when suspended.
        for (int i = 0; i <= lastIndex; i++) {
          try {
            players[i] = new MediaPlayer();
            players[i].setAudioStreamType(AudioManager.STREAM_MUSIC);
            players[i].setDataSource(sources[i]);
            players[i].prepare();
          } catch (IllegalArgumentException x) {
            players[i].release();
            players[i] = null;
          } catch (IllegalStateException x) {
            players[i].release();
            players[i] = null;
          } catch (IOException x) {
            players[i].release();
            players[i] = null;
          }
            
          if (players[i] != null) {
            // Position and flags are read from the arrays filled on suspend, so resume must follow
            // a suspend.
            players[i].seekTo(SoundManager.positions[i]);
            if ((SoundManager.flags[i] & 4) != 0) {
              players[i].setLooping(true);
            }
            
            if ((SoundManager.flags[i] & 2) != 0) {
              players[i].start();
            }
          }
        }

        // Cleared so the state from one suspend is not reused by a later resume.
        SoundManager.flags = null;
        SoundManager.positions = null;
      }
    }
  }
  
  /**
   * Handle a native command to allocate a sound, play a sound, pause a sound,
   * resume a sound, ...
   * 
   * @param cmdType
   *          Command type (play, pause, ...).
   * @param data
   *          Byte array holding incoming data as well as data to be written to
   *          libIO().
   * @return True if command handled.
   */
  public static boolean handleCommand(final int cmdType, final byte[] data) {
    boolean commandHandledHere = true;

    switch (cmdType) {
    case 32768:
    case 32769:
    case 32770:
    case 32771:
    case 32772:
    case 32773:
    case 32774:
      // Reply layout: dword 0 echoes the request dword at offset 4; dword 4 holds the new id or
      // state, and stays 0 when a command fails.
      final byte[] resultData = new byte[8];
      MainGarleRaClass.putDword(resultData, 0, MainGarleRaClass.getDword(data, 4));

      switch (cmdType) {
      case 32768:
        // create a sound
        final int filenameLength = MainGarleRaClass.getDword(data, 12);
        final byte[] encodedFilename = new byte[filenameLength];
        System.arraycopy(data, 16, encodedFilename, 0, filenameLength);

        String filename = null;

        try {
          filename = new String(encodedFilename, "UTF-16LE");
        } catch (final UnsupportedEncodingException x) {
          filename = null;
        }

        if (filename != null) {
          MediaPlayer mediaPlayer = null;

          try {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setDataSource(filename);
            mediaPlayer.prepare();
          } catch (final IllegalArgumentException x) {
            mediaPlayer.release();
            mediaPlayer = null;
          } catch (final IllegalStateException x) {
            mediaPlayer.release();
            mediaPlayer = null;
          } catch (final IOException x) {
            mediaPlayer.release();
            mediaPlayer = null;
          }

          if (mediaPlayer != null) {
            // Id 0 is skipped on wraparound because 0 marks an empty slot and a failed reply.
            nextSoundId += 1;
            if (nextSoundId == 0) {
              ++nextSoundId;
            }

            if (soundIds != null) {
              // lastIndex is the last used index; the arrays grow by GROW_STEP when it reaches
              // capacity, e.g. from 16 to 32 when index 16 is needed.
              ++lastIndex;
              if (lastIndex == capacity) {
                capacity += GROW_STEP;

                final int[] tmpIds = new int[capacity];
                final String[] tmpSources = new String[capacity];
                final MediaPlayer[] tmpPlayers = new MediaPlayer[capacity];

                System.arraycopy(soundIds, 0, tmpIds, 0, lastIndex);
                System.arraycopy(sources, 0, tmpSources, 0, lastIndex);
                System.arraycopy(players, 0, tmpPlayers, 0, lastIndex);
                soundIds = tmpIds;
                sources = tmpSources;
                players = tmpPlayers;
              }
            } else {
              capacity = GROW_STEP;
              lastIndex = 0;
              soundIds = new int[capacity];
              sources = new String[capacity];
              players = new MediaPlayer[capacity];
            }

            soundIds[lastIndex] = nextSoundId;
            sources[lastIndex] = filename;
            players[lastIndex] = mediaPlayer;

            // Flag 4 turns looping on and flag 2 starts playback, the same bits used when
            // suspending.
            final int createFlags = MainGarleRaClass.getDword(data, 8);
            mediaPlayer.setLooping((createFlags & 4) != 0);
            MainGarleRaClass.putDword(resultData, 4, nextSoundId);

            // start playing right away
            if ((2 & createFlags) != 0) {
              mediaPlayer.start();
            }
          }
        }
        break;

      case 32774:
        // stop and remove a sound
        final int stopId = MainGarleRaClass.getDword(data, 8);
        final int index = indexOfSound(stopId);

        if (index != -1) {
          if (players[index] != null) {
            players[index].release();
          }

          // The removed slot is filled with the last entry, so slot order does not follow creation
          // order.
          if (lastIndex > 0) {
            soundIds[index] = soundIds[lastIndex];
            sources[index] = sources[lastIndex];
            players[index] = players[lastIndex];

            soundIds[lastIndex] = 0;
            sources[lastIndex] = null;
            players[lastIndex] = null;

            // Shrinks by one step once two full steps are unused, e.g. capacity 48 with the last
            // index at 16 drops to 32.
            if ((lastIndex + GROW_STEP + GROW_STEP) == capacity) {
              capacity -= GROW_STEP;

              final int[] tmpIds = new int[capacity];
              final String[] tmpSources = new String[capacity];
              final MediaPlayer[] tmpPlayers = new MediaPlayer[capacity];

              System.arraycopy(soundIds, 0, tmpIds, 0, lastIndex);
              System.arraycopy(sources, 0, tmpSources, 0, lastIndex);
              System.arraycopy(players, 0, tmpPlayers, 0, lastIndex);
              soundIds = tmpIds;
              sources = tmpSources;
              players = tmpPlayers;
            }

            --lastIndex;
          } else {
            // Removing the only sound frees all arrays, so the next create allocates them again.
            soundIds = null;
            sources = null;
            players = null;

            capacity = 0;
            lastIndex = 0;
          }
        }
        break;

      case 32769:
        // play a sound
        final int playId = MainGarleRaClass.getDword(data, 8);
        final int indexToBePlayed = indexOfSound(playId);

        if (indexToBePlayed != -1) {
          if (players[indexToBePlayed] != null) {
            players[indexToBePlayed].start();
          }
        }
        break;

      case 32772:
        // pause a sound
        final int pauseId = MainGarleRaClass.getDword(data, 8);
        final int indexToBePaused = indexOfSound(pauseId);

        if (indexToBePaused != -1) {
          if (players[indexToBePaused] != null) {
            players[indexToBePaused].pause();
          }
        }
        break;

      case 32773:
        // resume a sound
        final int resumeId = MainGarleRaClass.getDword(data, 8);
        final int indexToBeResumed = indexOfSound(resumeId);

        if (indexToBeResumed != -1) {
          if (players[indexToBeResumed] != null) {
            players[indexToBeResumed].start();
          }
        }
        break;

      case 32770:
        // rewind a sound
        final int seekId = MainGarleRaClass.getDword(data, 8);
        final int indexToBeSeek = indexOfSound(seekId);

        if (indexToBeSeek != -1) {
          if (players[indexToBeSeek] != null) {
            players[indexToBeSeek].seekTo(0);
          }
        }
        break;

      case 32771:
        // report state: 3 playing, 2 paused, 6 stopped
        final int stateId = MainGarleRaClass.getDword(data, 8);
        final int indexToBeReported = indexOfSound(stateId);
        if (indexToBeReported != -1) {
          if (players[indexToBeReported] != null) {
            // Paused is inferred from a position above 0, so a sound stopped at the start reports
            // 6.
            final int stateCode = players[indexToBeReported].isPlaying() ? 3
                : players[indexToBeReported].getCurrentPosition() > 0 ? 2 : 6;
            MainGarleRaClass.putDword(resultData, 4, stateCode);
          }
        }
        break;
      }

      // Every handled command sends a reply, even when the id is not found.
      MainGarleRaClass.libIO(MainGarleRaClass.INCOMMAND_DATA_RESPONSEVALUE, resultData.length, resultData);
      break;
    default:
      commandHandledHere = false;
      break;
    }

    return commandHandledHere;
  }

  /**
   * Searches all slots up to the capacity for the given sound id; id 0 (empty slot, failed create)
   * is never found.
   * 
   * @param soundId
   * @return The slot index, or -1 if not found.
   */
  private static int indexOfSound(final int soundId) {
    int index = -1;
    
    // Scans up to capacity, not lastIndex, and relies on soundIds being allocated.
    for (int i = 0; i < capacity; i++) {
      if (soundId != 0 && soundId == soundIds[i]) {
        index = i;
        break;
      }
    }

    return index;
  }
}
