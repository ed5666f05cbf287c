/*
 * Keeps one shared music player that loops a MIDI resource, and lets the game switch music on and
 * off through flags that a per-frame update reads. play replaces any current player and starts it
 * only when enabled is true. pause stops the player without closing it. update restarts or stops
 * the player once the game is not paused: it acts when resumed has been cleared or when the
 * recorded playing state no longer matches enabled. Playback errors are swallowed, so a failed
 * load leaves player null or unstarted.
 */
package com.fs.arpg;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;

/**
 * 声音管理器：播放资源中的MIDI音乐
 */
public final class SoundManager
{
    private static SoundManager instance;

    /** 音乐开关，改变后下一帧生效 */
    boolean enabled = true;
    /** 游戏暂停中 */
    boolean paused;
    /** 暂停结束后音乐是否已恢复 */
    boolean resumed = true;
    /** 当前音乐 */
    Player player;
    /** 当前音乐是否按开关播放中 */
    private boolean playing;

    public static SoundManager getInstance()
    {
        if (instance == null)
        {
            instance = new SoundManager();
        }
        return instance;
    }

    /**
     * 循环播放音乐，音乐关闭时只准备好不播放
     * 
     * @param name 资源名
     */
    public void play(String name)
    {
        // Closes the previous player first, so only one player exists at a time and playing starts
        // out false.
        this.stop();
        try
        {
            this.player = Manager.createPlayer(SoundManager.class.getResourceAsStream("/" + name), "audio/midi");
            this.player.setLoopCount(-1);
        }
        catch (Exception ex)
        {
        }
        // Starts playback only when the switch is on; otherwise playing stays false, and a later
        // update starts the music when enabled turns true.
        this.apply(this.enabled);
    }

    /**
     * 暂停音乐，暂停结束或打开开关时恢复
     */
    public void pause()
    {
        try
        {
            if (this.player != null)
            {
                // Stops without closing, so update can restart the same player. playing is left
                // unchanged here, so update restarts the music only after resumed has been set to
                // false.
                this.player.stop();
            }
        }
        catch (Exception ex)
        {
        }
    }

    /**
     * 停止并关闭音乐
     */
    public void stop()
    {
        if (this.player != null)
        {
            this.player.close();
            this.player = null;
        }
        this.playing = false;
    }

    /**
     * 每帧调用：暂停结束后恢复音乐，开关改变时开始或停止音乐
     */
    public void update()
    {
        // There is nothing to do without a player, and while paused the music must stay stopped.
        if ((this.player == null) || this.paused)
        {
            return;
        }
        // For example, if enabled turns false while playing is true, the two differ, so apply
        // stops the player and records playing as false; on the next frame they match and nothing
        // happens.
        if ((!this.resumed) || (this.playing != this.enabled))
        {
            this.resumed = true;
            this.apply(this.enabled);
        }
    }

    private void apply(boolean on)
    {
        // Recorded before the call, so a start or stop that fails still counts as applied and is
        // not retried every frame.
        this.playing = on;
        try
        {
            if (on)
            {
                this.player.start();
            }
            else
            {
                this.player.stop();
            }
        }
        catch (Exception ex)
        {
        }
    }
}
