package com.lannenor.loopingvideo.Adapter;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.github.siyamed.shapeimageview.mask.PorterShapeImageView;
import com.lannenor.loopingvideo.Activity.PreviewActivity;
import com.lannenor.loopingvideo.Constants;
import com.lannenor.loopingvideo.R;

import java.io.File;
import java.util.ArrayList;

public class CreationAdapter extends BaseAdapter {

    Context mContext;
    int layoutResourceId;
    /**
     * Holds the caller's own list object, not a copy; deleteVideo removes entries from it
     * directly.
     */
    ArrayList<String> imageList;

    public CreationAdapter(Context context,
                           ArrayList<String> imageList) {
        this.mContext = context;
        this.imageList = imageList;

    }

    @Override
    public int getCount() {
        // The count follows the live list, so after a deletion plus notifyDataSetChanged the grid
        // shows one fewer cell.
        return imageList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        // The id is just the index, so ids of later items shift down by one after a deletion.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        LayoutInflater inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // A new row is inflated on every call and the incoming convertView is ignored, so each
        // bind builds fresh views and listeners.
        convertView = inflater.inflate(R.layout.layout_grid, null);
        PorterShapeImageView imgview = convertView.findViewById(R.id.image);

        final ImageView deleteBtn = convertView.findViewById(R.id.delete);
        final ImageView shareBtn = convertView.findViewById(R.id.share);
        final ImageView viewBtn = convertView.findViewById(R.id.view);
        LinearLayout more = convertView.findViewById(R.id.layout_more);
        RelativeLayout tabLayout = convertView.findViewById(R.id.layout_tab);
        Constants.SetUILinear(mContext,tabLayout,836,670,0);
        Constants.SetUILinear(mContext,more,136,545,0);
        Constants.SetUILinear(mContext, deleteBtn, 79,117,0);
        Constants.SetUILinear(mContext, shareBtn, 79,117,0);
        Constants.SetUILinear(mContext, viewBtn, 79,117,0);


        // The thumbnail is decoded from the file path on the calling thread; createVideoThumbnail
        // returns null when no frame can be extracted, leaving the image empty.
        imgview.setImageBitmap(ThumbnailUtils.createVideoThumbnail(imageList.get(position), MediaStore.Video.Thumbnails.MINI_KIND));

        shareBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The path is looked up at click time through the position captured when the row
                // was bound.
                String videopath = imageList.get(position);
                Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
                sharingIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + (new File(videopath)).getAbsolutePath()));
                sharingIntent.setType("video/*");
                try {
                    mContext.startActivity(sharingIntent);
                } catch (ActivityNotFoundException activityException) {
                    Toast.makeText(mContext, "No app to share video", Toast.LENGTH_LONG).show();
                }
            }
        });

        deleteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing is deleted here; deleteVideo only opens the confirmation dialog.
                deleteVideo(imageList.get(position), position);

            }
        });
        viewBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, PreviewActivity.class);
                intent.putExtra("imagePath", imageList.get(position));
                // The intent extra and the static field are set together so both carry the same
                // path.
                Constants.outputVideo = imageList.get(position);
                mContext.startActivity(intent);
            }
        });

        // The view1 area repeats the preview action of the view button.
        convertView.findViewById(R.id.view1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, PreviewActivity.class);
                intent.putExtra("imagePath", imageList.get(position));
                Constants.outputVideo = imageList.get(position);
                mContext.startActivity(intent);
            }
        });

        notifyDataSetChanged();
        return convertView;
    }
    /**
     * spath and pos are fixed when the row was bound, but they are used later, when the dialog's
     * button is pressed.
     */
    private void deleteVideo(final String spath, final int pos)
    {
        AlertDialog.Builder builder=new AlertDialog.Builder(mContext);
        builder.setMessage("Are you sure,You want to Delete?");
        builder.setPositiveButton("yes",new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                File file = new File(spath);

                // There are three outcomes: missing file shows a toast and leaves the list alone,
                // a failed delete shows a toast and leaves the list alone, and a successful delete
                // removes the entry and refreshes.
                if (file.exists()) {
                    Boolean deleted =file.delete();
                    if (deleted){
                        Toast.makeText(mContext,"Video Deleted", Toast.LENGTH_LONG).show();
                        // Removal is by index, not by value, so the entry removed is whatever sits
                        // at pos at the moment "yes" is tapped.
                        imageList.remove(pos);
                        notifyDataSetChanged();
                    }
                    else{
                        Toast.makeText(mContext,"Error while deleting video", Toast.LENGTH_LONG).show();

                    }

                }
                else {
                    Toast.makeText(mContext,"Sorry,Video not Exist", Toast.LENGTH_LONG).show();

                }
            }
        });
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Choosing "No" only closes the dialog and changes neither the file nor the list.
                dialogInterface.dismiss();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

}
