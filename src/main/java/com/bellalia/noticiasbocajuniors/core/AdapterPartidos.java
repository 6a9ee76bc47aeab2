/*
 * Turns a list of Partido entries into match rows for a list view: teams, score, status, date and
 * time, crests, broadcast link, alarm toggle, share button and, for live matches, the period and
 * elapsed minute. getView reuses inflated rows through a ViewHolder kept in the view tag, and
 * binds through the shared tempValues field. Each control's click behaviour comes from a small
 * listener object that copies the row's values at bind time, so a recycled row gets fresh
 * listeners on every bind. An empty list is shown as a single placeholder row.
 */
package com.bellalia.noticiasbocajuniors.core;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.format.Time;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bellalia.common.Entities.Partido;
import com.bellalia.common.Utilities.UtilityFunctions;
import com.bellalia.noticiasbocajuniors.Utilities.PartidosAlarmManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

/**
 * List adapter for match rows; the Activity it holds serves as the context for inflation, toasts,
 * permissions and starting intents.
 */
public class AdapterPartidos extends BaseAdapter implements View.OnClickListener {

	private Activity activity;
	/**
	 * Elements are cast to Partido in getView, so this list must hold only Partido objects.
	 */
	private ArrayList<?> data;
	private LayoutInflater inflater = null;
	public Resources res;
	/**
	 * Holds the match currently being bound. It is overwritten on every getView call, which is why
	 * the listeners copy the values they need.
	 */
	Partido tempValues = null;
	int position = 0;

	public AdapterPartidos(Activity a, ArrayList<?> d, Resources resLocal) {

		activity = a;
		data = d;
		res = resLocal;
		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	}

	/**
	 * Reports one row for an empty list so the placeholder can be shown: 0 items gives 1, while 3
	 * items gives 3.
	 */
	public int getCount() {
		if (data.size() <= 0)
			return 1;
		return data.size();
	}

	/**
	 * Returns the index itself, boxed, rather than the Partido at that index.
	 */
	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {

		View vi = convertView;
		ViewHolder holder;

		// A view without a tag is never reused as a match row. This covers the placeholder
		// inflated below, since no tag is set on it.
		if (convertView == null || convertView.getTag() == null) {
			vi = inflater.inflate(R.layout.item_partido_portada, null);

			holder = new ViewHolder();

			holder.Equipo1 = (TextView) vi.findViewById(R.id.equipo1);
			holder.Equipo2 = (TextView) vi.findViewById(R.id.equipo2);
			holder.GolesEquipo1 = (TextView) vi.findViewById(R.id.golesEquipo1);
			holder.GolesEquipo2 = (TextView) vi.findViewById(R.id.golesEquipo2);
			holder.Estado = (TextView) vi.findViewById(R.id.estado);
			holder.Fecha = (TextView) vi.findViewById(R.id.fecha);
			holder.DiaSemana = (TextView) vi.findViewById(R.id.diasemana);
			holder.Hora = (TextView) vi.findViewById(R.id.hora);
			holder.EscudoEquipo1 = (ImageView) vi
					.findViewById(R.id.escudoEquipo1);
			holder.EscudoEquipo2 = (ImageView) vi
					.findViewById(R.id.escudoEquipo2);
			holder.LinkTransmision = (ImageView) vi
					.findViewById(R.id.linkTransmision);
			holder.AddAlarm = (ImageView) vi.findViewById(R.id.addAlarm);
			holder.Periodo = (TextView) vi.findViewById(R.id.periodo);
			holder.TiempoDeJuego = (TextView) vi.findViewById(R.id.tiempoDeJuego);
			holder.cntTiempoDeJuego = (LinearLayout) vi.findViewById(R.id.cntTiempoDeJuego);
			holder.TipoDePartido = (TextView) vi.findViewById(R.id.tipoDePartido);
			holder.Torneo = (TextView) vi.findViewById(R.id.torneo);
			holder.Share = (ImageView) vi.findViewById(R.id.shareIt);
			vi.setTag(holder);
		} else
			holder = (ViewHolder) vi.getTag();

		// When the list is empty, the match-row view and holder prepared above are replaced by the
		// placeholder layout.
		if (data.size() <= 0) {
			vi = inflater.inflate(R.layout.item_partido_vacio, null);
		} else {
			tempValues = null;
			tempValues = (Partido) data.get(position);
			// The row's view id becomes the match id.
			vi.setId(tempValues.getIdPartido());

			holder.Equipo1.setText(tempValues.getEquipo1());
			holder.Equipo2.setText(tempValues.getEquipo2());

			// Whether goals are shown depends on the status text; when they are hidden, both sides
			// show "-".
			if (!UtilityFunctions.MostrarGoles(tempValues.getEstado())) {
				holder.GolesEquipo1.setText("-");
				holder.GolesEquipo2.setText("-");
			} else {
				// With a shootout, penalties follow the goals in brackets: 1 goal and 4 penalties
				// show "1 (4)".
				if (!tempValues.getPenales()) {
					holder.GolesEquipo1.setText(Integer.toString(tempValues
							.getGolesEquipo1()));
				} else {
					holder.GolesEquipo1.setText(Integer.toString(tempValues
							.getGolesEquipo1())
							+ " ("
							+ Integer.toString(tempValues.getPenalesEquipo1())
							+ ")");
				}

				if (!tempValues.getPenales()) {
					holder.GolesEquipo2.setText(Integer.toString(tempValues
							.getGolesEquipo2()));
				} else {
					holder.GolesEquipo2.setText(Integer.toString(tempValues
							.getGolesEquipo2())
							+ " ("
							+ Integer.toString(tempValues.getPenalesEquipo2())
							+ ")");
				}
			}

			holder.Estado.setText(tempValues.getEstado());

			// Date and weekday use the "dd/MM" and "EE" patterns in the device locale, or are
			// blanked when the status hides them.
			if (!UtilityFunctions.MostrarFecha(tempValues.getEstado())) {
				holder.Fecha.setText("");
				holder.DiaSemana.setText("");
			} else {
				holder.Fecha.setText(new SimpleDateFormat("dd/MM", Locale
						.getDefault()).format(tempValues.getDiaHora()));
				holder.DiaSemana.setText(new SimpleDateFormat("EE", Locale
						.getDefault()).format(tempValues.getDiaHora()));
			}
			
			if (!UtilityFunctions.MostrarHora(tempValues.getEstado())) {
				holder.Hora.setText("");
			} else {
				holder.Hora.setText(new SimpleDateFormat("HH:mm", Locale
						.getDefault()).format(tempValues.getDiaHora()));
			}

			// If the local crest lookup throws, the row falls back to the undefined-team crest and
			// asks for the image to be downloaded into the same ImageView.
			try {
				holder.EscudoEquipo1.setImageResource(ConstValues.getEscudo
						.get(tempValues.getEscudoEquipo1()));
			} catch (Exception e) {
				holder.EscudoEquipo1.setImageResource(ConstValues.getEscudo
						.get("equiponodefinido"));
				UtilityFunctions.downloadImageFromServer(
						tempValues.getEscudoEquipo1(), holder.EscudoEquipo1,
						activity);
			}

			try {
				holder.EscudoEquipo2.setImageResource(ConstValues.getEscudo
						.get(tempValues.getEscudoEquipo2()));
			} catch (Exception e) {
				holder.EscudoEquipo2.setImageResource(ConstValues.getEscudo
						.get("equiponodefinido"));
				UtilityFunctions.downloadImageFromServer(
						tempValues.getEscudoEquipo2(), holder.EscudoEquipo2,
						activity);
			}

			// The link is hidden for an empty value or the literal text "null". INVISIBLE keeps
			// its space, so the row layout does not shift.
			if (tempValues.getLinkTransmision().isEmpty()
					|| tempValues.getLinkTransmision().equals("null")) {
				holder.LinkTransmision.setVisibility(View.INVISIBLE);
			} else {
				holder.LinkTransmision.setVisibility(View.VISIBLE);
			}

			if (tempValues.getEstado().equals("Finalizado")) {
				holder.LinkTransmision
						.setImageResource(R.drawable.ic_action_video);
			} else {
				holder.LinkTransmision.setImageResource(R.drawable.ic_action_video);
			}
			// The listener keeps this match's link, so the click opens the link that was bound
			// last.
			holder.LinkTransmision
					.setOnClickListener(new OnLinkTransmisionClickListener(
							tempValues.getLinkTransmision()));
			
			// The whole row view is passed so that sharing captures the row as rendered.
			holder.Share.setOnClickListener(new OnShareClickListener(vi));
			
			
			/**
			 * ======================================= Alarm ====================
			 * ======================================= Alarm ====================
			 * ======================================= Alarm ====================
			 * ======================================= Alarm ====================
			 * ======================================= Alarm
			 * ========================
			 */

			if (PartidosAlarmManager.ShowAlarm(tempValues.getEstado(),
					tempValues.getDiaHora())
					|| PartidosAlarmManager.HasAlarm(activity,
							tempValues.getIdPartido())) {
				// The icon shows when ShowAlarm allows it for this status and time, or when an
				// alarm already exists, so an existing alarm can still be cancelled.
				holder.AddAlarm.setVisibility(View.VISIBLE);
			} else {
				holder.AddAlarm.setVisibility(View.INVISIBLE);
			}

			/**
			 * Check if alarm has been seted
			 */
			if (PartidosAlarmManager.HasAlarm(activity,
					tempValues.getIdPartido())) {
				// The icon reflects whether an alarm is currently stored for this match id.
				holder.AddAlarm.setImageResource(R.drawable.ic_action_alarms);
			} else {
				holder.AddAlarm
						.setImageResource(R.drawable.ic_action_add_alarm);
			}

			// Values are copied into the listener because tempValues changes as other rows are
			// bound.
			holder.AddAlarm.setOnClickListener(new OnAddAlarmClickListener(
					tempValues.getDiaHora(), tempValues.getIdPartido(),
					tempValues.getEstado(), tempValues.getEquipo1(),
					tempValues.getEquipo2()));
			/**
			 * ============================== Alarm ======================
			 * ============================== Alarm ======================
			 * ============================== Alarm ======================
			 * ============================== Alarm ======================
			 * ============================== Alarm ============
			 */

			holder.TipoDePartido.setText(tempValues.getTipoPartido());
			holder.Torneo.setText(tempValues.getNombreTorneoCorto());
			
			
			// Period and minute are shown only for the "En Juego" status; every other status hides
			// their container.
			if(tempValues.getEstado().equals("En Juego")){
				
				holder.cntTiempoDeJuego.setVisibility(View.VISIBLE);
				
				if(!tempValues.getPeriodo().isEmpty()){
					// A period code of "P" is shown as "Penales"; other codes are shown as they
					// are.
					if(tempValues.getPeriodo().equals("P")){
						holder.Periodo.setText("Penales");
					}else{
						holder.Periodo.setText(tempValues.getPeriodo());
					}
					holder.Periodo.setVisibility(View.VISIBLE);
				}else{
					holder.Periodo.setVisibility(View.GONE);
				}
				
				// No minute counter is shown for "ET" or "P", or when the period start time is
				// unknown.
				if(!tempValues.getPeriodo().equals("ET") && !tempValues.getPeriodo().equals("P") && tempValues.getHoraInicioPeriodo()!=null){					
				
					// Calculate minutes
					holder.TiempoDeJuego.setVisibility(View.VISIBLE);
					Time now = new Time(Time.getCurrentTimezone());
					now.setToNow();
					long currentTimeMillis = now.toMillis(false);
					// The minute is the whole number of minutes since the period started. For
					// example, 1,530,000 ms gives 25, shown as "25'", and 300,000 ms gives "05'".
					long diff = currentTimeMillis - tempValues.getHoraInicioPeriodo().getTime();
					long minutes = diff / (60 * 1000);
					holder.TiempoDeJuego.setText(String.format("%02d", minutes)+"'");
				}else{
					holder.TiempoDeJuego.setVisibility(View.GONE);
				}
				
				ImageView shareIcon = (ImageView) vi.findViewById(R.id.shareIt);
				
			}else{
				// Hiding the container here keeps a recycled row from a live match from showing a
				// stale clock.
				holder.cntTiempoDeJuego.setVisibility(View.GONE);				
			}


		}
		return vi;
	}

	
	
	
	/**
	 * No row or control is wired to this method; each control gets its own listener in getView.
	 */
	@Override
	public void onClick(View view) {

	}

	/**
	 * Caches a row's child views, found once when the row is inflated, so rebinding avoids
	 * repeated findViewById calls.
	 */
	public static class ViewHolder {

		public TextView Equipo1;
		public TextView Equipo2;
		public TextView GolesEquipo1;
		public TextView GolesEquipo2;
		public TextView Estado;
		public TextView Fecha;
		public TextView DiaSemana;
		public TextView Hora;
		public TextView Periodo;
		public ImageView LinkTransmision;
		public ImageView EscudoEquipo1;
		public ImageView EscudoEquipo2;
		public ImageView AddAlarm;
		public ImageView Share;
		public TextView TiempoDeJuego;
		public TextView TipoDePartido;
		public TextView Torneo;
		public LinearLayout cntTiempoDeJuego;

	}

	/**
	 * Shares a match row as an image: it draws the row into a bitmap, stores it in the media store
	 * under a random UUID title, and passes the resulting URI to the share helper.
	 */
	private class OnShareClickListener implements View.OnClickListener {
		private Uri path;
		private View mV;

		OnShareClickListener(View partido) {
			mV = partido;
		}

		@Override
		public void onClick(View v) {
			
			// On Android 6 and later the storage permission is checked at run time. If it is
			// missing, the permission is requested and nothing is shared, so the user must tap
			// again once it is granted.
			if (android.os.Build.VERSION.SDK_INT >=android.os.Build.VERSION_CODES.M){
				if (ContextCompat.checkSelfPermission(activity,Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
					try {						
						Bitmap bitmap = UtilityFunctions.loadBitmapFromView(mV);
						
						// The random title gives every share its own media store entry.
						path = Uri.parse(MediaStore.Images.Media.insertImage(activity
								.getContentResolver(), bitmap, UUID.randomUUID()
								.toString(), null));

						UtilityFunctions.share(path, activity, "", activity.getResources().getString(R.string.app_name), activity.getResources().getString(R.string.play_store_app));
						
					} catch (Exception e) {
						// Any failure while drawing, storing or sharing ends in the generic error
						// toast.
						Toast.makeText(
								activity.getBaseContext(),
								activity.getResources().getString(
										R.string.error_msg),
										Toast.LENGTH_LONG).show();
					}
				}else{
					ActivityCompat.requestPermissions(activity,
							new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, ConstValues.PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE);
				}
			}
			else {
				// Below Android 6 the permission is granted at install, so the same steps run
				// without a check.
				try {
					
					
					Bitmap bitmap = UtilityFunctions.loadBitmapFromView(mV);
					
					path = Uri.parse(MediaStore.Images.Media.insertImage(activity
							.getContentResolver(), bitmap, UUID.randomUUID()
							.toString(), null));

					UtilityFunctions.share(path, activity, "", activity.getResources().getString(R.string.app_name), activity.getResources().getString(R.string.play_store_app));
					
				} catch (Exception e) {
					Toast.makeText(
							activity.getBaseContext(),
							activity.getResources().getString(
									R.string.error_msg),
									Toast.LENGTH_LONG).show();
				}
			}
		}
	}
	
	
	
	/**
	 * Opens the broadcast link with ACTION_VIEW; if no app can handle it, or the link fails, an
	 * error toast is shown.
	 */
	private class OnLinkTransmisionClickListener implements
			View.OnClickListener {

		private String mLinkTransmision;

		OnLinkTransmisionClickListener(String linkTransmision) {
			mLinkTransmision = linkTransmision;
		}

		@Override
		public void onClick(View v) {
			try {
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(mLinkTransmision));
				activity.startActivity(intent);
			} catch (Exception e) {
				Toast.makeText(
						activity.getBaseContext(),
						activity.getResources().getString(
								R.string.error_msg),
						Toast.LENGTH_LONG).show();
			}
		}
	}

	/**
	 * Toggles the stored alarm for a match, then updates the icon and reports the result.
	 */
	private class OnAddAlarmClickListener implements View.OnClickListener {

		private Date mDiaHora;
		private int mIdPartido;
		private String mEstado;
		private String mEquipo1;
		private String mEquipo2;

		OnAddAlarmClickListener(Date diaHora, int idPartido, String estado,
				String equipo1, String equipo2) {
			mDiaHora = diaHora;
			mIdPartido = idPartido;
			mEstado = estado;
			mEquipo1 = equipo1;
			mEquipo2 = equipo2;
		}

		@Override
		public void onClick(View v) {
			try {
				// AddRemoveAlarm switches the alarm state, and HasAlarm is read afterwards to
				// learn which way it went.
				PartidosAlarmManager.AddRemoveAlarm(activity, mIdPartido,
						mEquipo1, mEquipo2, mDiaHora);
				// v is the clicked alarm icon, and findViewById returns the view itself when the
				// id matches, so this is the same ImageView.
				ImageView addAlarmImage = (ImageView) v
						.findViewById(R.id.addAlarm);
				if (!PartidosAlarmManager.HasAlarm(activity, mIdPartido)) {
					addAlarmImage.setImageResource(R.drawable.ic_action_add_alarm);
					// After cancelling, the icon stays visible only if ShowAlarm still allows it,
					// matching the rule used in getView.
					if (PartidosAlarmManager.ShowAlarm(mEstado, mDiaHora)) {
						v.setVisibility(View.VISIBLE);
					} else {
						v.setVisibility(View.INVISIBLE);
					}
					Toast.makeText(
							activity.getBaseContext(),
							"Se canceló la notificación para el encuentro seleccionado",
							Toast.LENGTH_SHORT).show();
				} else {
					addAlarmImage.setImageResource(R.drawable.ic_action_alarms);
					// Reaching this branch means an alarm now exists, so the icon shows the
					// set-alarm image.
					Toast.makeText(
							activity.getBaseContext(),
							"Se agregó una notificación para el encuentro seleccionado",
							Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				Toast.makeText(
						activity.getBaseContext(),
						activity.getResources().getString(
								R.string.error_msg),
						Toast.LENGTH_LONG).show();
			}
		}
	}
}
