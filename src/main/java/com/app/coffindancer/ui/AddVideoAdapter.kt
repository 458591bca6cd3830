/*
 * Shows candidate videos as list rows, each with an inline player, a play indicator and a select
 * button that reports the choice to addVideoListener. getView inflates a row once and caches its
 * views in an AddVideoItemViewHolder kept in the row tag. On every call it sets the click, prepare
 * and select handlers again and loads the URI for that row's item. The play button's visibility
 * doubles as the play state: visible means paused and hidden means playing. When videoCanBeCropped
 * is true, selecting opens a crop-or-pad dialog; otherwise crop is sent directly.
 */
package com.app.coffindancer.ui

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.media.MediaPlayer
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.VideoView
import androidx.appcompat.view.ContextThemeWrapper
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageButton
import com.app.coffindancer.R
import com.app.coffindancer.data.AddVideo
import com.app.coffindancer.util.hide
import com.app.coffindancer.util.show

class AddVideoAdapter(
    items: MutableList<AddVideo>,
    ctx: Context,
    private var videoCanBeCropped: Boolean,
) : ArrayAdapter<AddVideo>(ctx, R.layout.row_add_video, items) {


    /**
     * When null, a selection still stops playback, but nothing receives the choice.
     */
    var addVideoListener: AddVideoListener? = null

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {

        val adVideo = getItem(position)
        var dataRow: View? = convertView
        var viewHolder: AddVideoItemViewHolder

        // A row is inflated and its views looked up only when no convertView is given; a recycled
        // row reuses the holder stored in its tag.
        if (dataRow == null) {
            dataRow = LayoutInflater.from(context).inflate(R.layout.row_add_video, parent, false)

            viewHolder = AddVideoItemViewHolder().apply {

                videoView = dataRow?.findViewById<View>(
                    R.id.add_video_video_player
                ) as VideoView

                videoBackground = dataRow?.findViewById<View>(
                    R.id.add_video_background
                ) as View

                playButton = dataRow?.findViewById<View>(
                    R.id.add_video_play_button
                ) as AppCompatImageButton

                selectButton = dataRow?.findViewById<View>(
                    R.id.add_video_select_button
                ) as AppCompatButton
            }
            dataRow?.tag = viewHolder

        } else {
            viewHolder = dataRow.tag as AddVideoItemViewHolder
        }


        // Handlers are set on every bind, so a recycled row drops the previous item's handlers and
        // captures the current viewHolder and adVideo.
        viewHolder.videoBackground?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // A visible play button means paused: a tap hides it and starts playback;
                // otherwise the tap shows it and pauses.
                if (viewHolder.playButton!!.getVisibility() == View.VISIBLE) {
                    viewHolder.playButton!!.hide()
                    viewHolder.videoView!!.start()
                } else {
                    viewHolder.playButton!!.show()
                    viewHolder.videoView!!.pause()
                }
            }
        })

        // The same toggle sits on the player itself, so a tap on either the background or the
        // video acts alike.
        viewHolder.videoView!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (viewHolder.playButton!!.getVisibility() == View.VISIBLE) {
                    viewHolder.playButton!!.hide()
                    viewHolder.videoView!!.start()
                } else {
                    viewHolder.playButton!!.show()
                    viewHolder.videoView!!.pause()
                }
            }
        })


        // Once the media is ready, the row returns to the paused state and seeks to the 1 ms
        // position without starting playback.
        viewHolder.videoView!!.setOnPreparedListener(MediaPlayer.OnPreparedListener { mp ->
            viewHolder.playButton!!.show()
            viewHolder.videoView!!.seekTo(1)
        })

        // A null item skips this call, so a recycled row keeps the previous URI in its player.
        adVideo?.let { viewHolder.videoView!!.setVideoURI(Uri.parse(it.path)) }
        // The play button only shows state and handles no taps of its own.
        viewHolder.playButton!!.isClickable = false

        viewHolder.selectButton?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Playback is paused and the indicator shown before the dialog opens, so the row
                // is already in its paused state if the user cancels.
                if (videoCanBeCropped) {
                    viewHolder.playButton!!.show()
                    viewHolder.videoView!!.pause()
                    // The dialog is themed with AlertDialogStyle through a ContextThemeWrapper;
                    // crop is the positive button, pad the negative, and the neutral cancel has no
                    // listener and only dismisses.
                    AlertDialog.Builder(
                        ContextThemeWrapper(
                            context,
                            R.style.AlertDialogStyle
                        )
                    )
                        .setTitle(context.getString(R.string.alert_dialog_title_video_option))
                        .setMessage(context.getString(R.string.alert_dialog_title_video_option_message))
                        .setPositiveButton(
                            context.getString(R.string.alert_dialog_title_video_option_crop),
                            object : DialogInterface.OnClickListener {
                                override fun onClick(dialog: DialogInterface?, which: Int) {
                                    // stopPlayback runs before the listener is called, so the
                                    // row's player is stopped whichever option is reported.
                                    viewHolder.videoView!!.stopPlayback()
                                    addVideoListener?.onVideoSelected(adVideo, "crop")
                                }
                            })
                        .setNegativeButton(
                            context.getString(R.string.alert_dialog_title_video_option_pad),
                            object : DialogInterface.OnClickListener {
                                override fun onClick(dialog: DialogInterface?, which: Int) {
                                    viewHolder.videoView!!.stopPlayback()
                                    addVideoListener?.onVideoSelected(
                                        adVideo,
                                        "pad"
                                    )
                                }
                            }
                        )
                        .setNeutralButton(
                            context.getString(R.string.alert_dialog_message_cancel),
                            null
                        )
                        .show()

                } else {
                    // Without the crop option, a selection stops playback and reports crop
                    // directly, with no dialog.
                    viewHolder.videoView!!.stopPlayback()
                    addVideoListener?.onVideoSelected(adVideo, "crop")
                }
            }
        })

        dataRow!!.tag = viewHolder
        return dataRow
    }

    /**
     * Holds the four row views found at inflate time; they are set once and read through !! on
     * every later bind.
     */
    class AddVideoItemViewHolder {
        var videoView: VideoView? = null
        var videoBackground: View? = null
        var playButton: AppCompatImageButton? = null
        var selectButton: AppCompatButton? = null
    }

}
