/*
 * Stand-in for the handset's sound API, com.samsung.util.AudioClip, which no package registry
 * serves. It is not the device's code: it plays nothing and only prints one line naming the clip,
 * so that the game's Sound and Music settings can be seen at work. Only the members the game
 * calls are here.
 */
package com.samsung.util;

public class AudioClip {

    private String name;

    public AudioClip(int type, String name) {
        this.name = name;
    }

    public static boolean isSupported() {
        return true;
    }

    public void play(int loop, int volume) {
        System.out.println("AudioClip play " + name);
    }

    public void stop() {
        System.out.println("AudioClip stop " + name);
    }
}
