/*
 * Binds a list of News items to list rows. When the list is empty, getCount still reports one row,
 * and getView fills it with an empty-state layout. Each real row keeps its child views in a
 * ViewHolder stored in the view tag. getView fills them with the date, the title, a shortened
 * description, the read marker and the image, and shows the external-navigation icon according to
 * a shared preference. Two listeners built per row keep the row view: one swaps in the full
 * description, and the other renders the row to an image and shares it with the news link.
 */
package com.bellalia.noticiasbocajuniors.core;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bellalia.common.Utilities.UtilityFunctions;
import com.bellalia.rssservice_library.News;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.UUID;

public class AdapterNews extends BaseAdapter implements View.OnClickListener {

    // Declare Variables
    News tempValues = null;
    public Resources res;
    private Activity activity;
    /**
     * Elements are cast to News in getView, so every element must be a News or binding throws
     * ClassCastException.
     */
    private ArrayList<?> data;
    private LayoutInflater inflater = null;
    int  index = 0;

    public AdapterNews(Activity a, ArrayList<?> d,  Resources resLocal) {
        activity = a;
        data = d;
        res = resLocal;
        // Layout inflator
        inflater = (LayoutInflater) activity.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
    }

    @Override
    public int getCount() {

        // Reporting one row for an empty list makes the list call getView once, and getView
        // returns the empty-state layout instead of reading data.
        if (data.size() <= 0) {
            return 1;
        }
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself rather than the News object, so callers cannot get the item
        // through this method.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public static class ViewHolder{

        public TextView fechaNews;
        public TextView tituloNews;
        public TextView descripcionNews;
        public TextView fuenteNews;
        public TextView linkNews;
        public ImageView leidaNews;
        public ImageView Share;
        public ImageView navigateOut;
        public View fbShare;
        public ImageView fotoNews;
        public TextView descripcionNewsCompleta;
        public TextView leerMasNews;
    }

    /**
     * Trims the text and shortens it only when it is longer than 400 characters. It cuts before
     * the first period found from index 301, or else before the first space from there, or else at
     * exactly 300 characters, and then appends " ...". For example, 500 characters with a period
     * at index 320 give the first 320 characters, without that period, plus " ...". Text of 400
     * characters or fewer comes back trimmed but whole.
     */
    private String cutNews(String descripcion)
    {
        int maxCharacters = 300;
        descripcion = descripcion.trim();

        if(descripcion.length() > maxCharacters + 100) {

            if(descripcion.indexOf(".", maxCharacters + 1) > -1){
                descripcion = descripcion.substring(0, descripcion.indexOf(".", maxCharacters + 1));
                descripcion += " ...";
            }else{

                if(descripcion.indexOf(" ", maxCharacters + 1) > -1) {
                    descripcion = descripcion.substring(0, descripcion.indexOf(" ", maxCharacters + 1));
                    descripcion += " ...";
                }else
                {
                    descripcion = descripcion.substring(0, maxCharacters);
                    descripcion += " ...";
                }
            }

        }

        return descripcion;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        View vi = convertView;
        ViewHolder holder;

        // A recycled view without a tag cannot supply a holder, so a fresh row is inflated. The
        // empty-state view returned below is never tagged, so it always takes this path when
        // reused.
        if(convertView==null || convertView.getTag()==null){

            vi = inflater.inflate(R.layout.item_news,null);


            holder = new ViewHolder();
            holder.fechaNews = (TextView) vi.findViewById(R.id.fechaNews);
            holder.tituloNews = (TextView) vi.findViewById(R.id.tituloNews);
            holder.descripcionNews = (TextView) vi.findViewById(R.id.descripcionNews);
            holder.fuenteNews = (TextView) vi.findViewById(R.id.fuenteNews);
            holder.linkNews = (TextView) vi.findViewById(R.id.linkNews);
            holder.leidaNews = (ImageView) vi.findViewById(R.id.leidaNews);
            holder.Share = (ImageView) vi.findViewById(R.id.shareNews);
            holder.navigateOut = (ImageView) vi.findViewById(R.id.navigateOut);
            holder.fbShare = vi.findViewById(R.id.shareFB);
            holder.fotoNews = (ImageView) vi.findViewById(R.id.foto_news);
            holder.descripcionNewsCompleta = (TextView) vi.findViewById(R.id.descripcionNewsCompleta);
            holder.leerMasNews = (TextView) vi.findViewById(R.id.leerMasNews);

            vi.setTag(holder);

        }else{
            holder=(ViewHolder)vi.getTag();
        }

        // In the empty case the holder found above goes unused, and a separate untagged
        // empty-state view is returned instead.
        if(data.size()<=0) {
            vi = inflater.inflate(R.layout.item_news_vacio,null);
        }
        else {

            /***** Get each Model object from Arraylist ********/
            tempValues = null;
            tempValues = (News) data.get(position);

            try{

                // Builds the weekday abbreviation, then day/month, then hour:minute in the default
                // locale, separated by spaces. Any exception, such as a missing date, leaves the
                // field blank rather than stopping the row.
                String fecha_str = new SimpleDateFormat("EE", java.util.Locale.getDefault()).format(tempValues.getFechaHora());
                fecha_str += " " + new SimpleDateFormat("dd/MM", java.util.Locale.getDefault()).format(tempValues.getFechaHora());
                fecha_str += " " + new SimpleDateFormat("HH:mm", java.util.Locale.getDefault()).format(tempValues.getFechaHora());
                holder.fechaNews.setText(fecha_str);

            }catch (Exception e)
            {
                holder.fechaNews.setText("");
            }

            holder.tituloNews.setText(tempValues.getTitulo());
            holder.descripcionNews.setText(this.cutNews(tempValues.getDescripcion()));
            // The full text is kept in a separate view so the read-more listener can swap it in
            // from the row alone, without the News object.
            holder.descripcionNewsCompleta.setText(tempValues.getDescripcion());
            holder.fuenteNews.setText(tempValues.getFuente());
            holder.linkNews.setText(tempValues.getLink());

            if (tempValues.getLeida() == true) {
                holder.leidaNews.setVisibility(View.GONE);
            } else {
                holder.leidaNews.setVisibility(View.VISIBLE);
            }

            // New listeners are attached on every bind because a recycled row may now show a
            // different item. They keep the row view and read its child views at click time, since
            // tempValues is overwritten for each row.
            holder.Share.setOnClickListener(new OnShareClickListener(vi));
            holder.leerMasNews.setOnClickListener(new OnLeerMasClickListener(vi));

            // The read-more button appears only when the cut text is shorter than the trimmed
            // original, that is, when cutNews actually shortened it.
            if(tempValues.getDescripcion().trim().length() > this.cutNews(tempValues.getDescripcion()).length())
                holder.leerMasNews.setVisibility(View.VISIBLE);
            else
                holder.leerMasNews.setVisibility(View.GONE);

            try {
                // Exceptions from the image download are swallowed, so a failed image never stops
                // the rest of the row from showing.
                UtilityFunctions.downloadNewsImageFromServer(tempValues.getImageLink(), holder.fotoNews, activity);
            }catch (Exception e){}

            //navegador interno o externo
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
            // The preference defaults to true when it was never set. When it is false, the icon
            // becomes INVISIBLE and so still keeps its space in the layout.
            boolean navegador_interno = prefs.getBoolean("navegador_interno", true);

            if(!navegador_interno) {
                holder.navigateOut.setVisibility(View.INVISIBLE);
            } else {
                holder.navigateOut.setVisibility(View.VISIBLE);
            }
        }
        return vi;
    }

    /**
     * Clicks are handled by the per-row listener classes below; this adapter-level handler does
     * nothing.
     */
    @Override
    public void onClick(View v) {

    }

    /**
     * Expands one row's description in place. There is no collapse; the next getView for that row
     * sets the short text again.
     */
    private class OnLeerMasClickListener implements View.OnClickListener {

        private View itemView;

        OnLeerMasClickListener(View view)
        {
            itemView = view;
        }

        @Override
        public void onClick(View v) {

            TextView txtDescripcionNewsCompleta = (TextView) itemView.findViewById(R.id.descripcionNewsCompleta);
            TextView txtDescripcionNews = (TextView) itemView.findViewById(R.id.descripcionNews);
            TextView txtLeerMasNews = (TextView) itemView.findViewById(R.id.leerMasNews);
            txtDescripcionNews.setText(txtDescripcionNewsCompleta.getText());
            txtLeerMasNews.setVisibility(View.GONE);

        }
    }

    /**
     * Captures the whole row as a bitmap, stores it in the media store under a random UUID title,
     * and passes its content URI and the row's link to the shared share helper.
     */
    private class OnShareClickListener implements View.OnClickListener {

        private View itemView;
        private Uri path;

        OnShareClickListener(View view)
        {
            itemView = view;
        }


        @Override
        public void onClick(View v) {

            /*Convert to image and share*/
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        == PackageManager.PERMISSION_GRANTED) {
                    try {
                        Bitmap bitmap = UtilityFunctions.loadBitmapFromView(itemView);
                        // Any exception in rendering, inserting, parsing the returned path or
                        // sharing shows the generic error toast instead.
                        String bitmapPath = android.provider.MediaStore.Images.Media.insertImage(activity.getContentResolver(), bitmap, UUID.randomUUID().toString(), null);
                        path = Uri.parse(bitmapPath);
                        String link = ((TextView)itemView.findViewById(R.id.linkNews)).getText().toString();
                        UtilityFunctions.share(path, activity, link, activity.getResources().getString(R.string.app_name), activity.getResources().getString(R.string.play_store_app));

                    }catch (Exception e) {
                        Toast.makeText(activity.getBaseContext(),
                                activity.getResources().getString(R.string.error_msg), Toast.LENGTH_LONG).show();
                    }
                } else {
                    ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, ConstValues.PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE);
                }
            }else {//Anteriores a Marshmallow
                try {

                    Bitmap bitmap = UtilityFunctions.loadBitmapFromView(itemView);
                    String bitmapPath = android.provider.MediaStore.Images.Media.insertImage(activity.getContentResolver(), bitmap, UUID.randomUUID().toString(), null);
                    path = Uri.parse(bitmapPath);
                    String link = ((TextView)itemView.findViewById(R.id.linkNews)).getText().toString();
                    UtilityFunctions.share(path, activity, link, activity.getResources().getString(R.string.app_name), activity.getResources().getString(R.string.play_store_app));

                }catch (Exception e) {
                    Toast.makeText(activity.getBaseContext(),
                            activity.getResources().getString(R.string.error_msg), Toast.LENGTH_LONG).show();
                }
            }

        }
    }
}
