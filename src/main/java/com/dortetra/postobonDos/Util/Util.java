/*
 * Static helpers for an Android app's screens: input filters that reject typed or pasted text,
 * date and number formatting, dialogs with Spanish default labels, field error markers,
 * shared-preference access and attachment file handling. The attachment helpers chain together.
 * procesarArchivosAdjuntos resolves the folder with dirAppAdjuntos and copies each file by name
 * through copyFile, which deletes any same-named target first, and
 * validarTamanioMaximoArchivosAdjuntos sums that same folder with obtenerTamañoArchivosDirectorio.
 * setErrorOn and setErrorOff work as a pair that adds and removes a message view placed right
 * after a field, and SepararMiles hands digit grouping to ColocarComas. The only fields are
 * constants, so calls share no state beyond the files and preferences they touch.
 */
package com.dortetra.postobonDos.Util;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.InputFilter;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.dortetra.postobonDos.DataObject.Direccion;
import com.dortetra.postobonDos.DataObject.Pedido;
import com.dortetra.postobonDos.DataObject.ProductoPostobon;
import com.dortetra.postobonDos.DataObject.Proveedor;
import com.dortetra.postobonDos.DataObject.TipoCuenta;
import com.dortetra.postobonDos.DataObject.Usuario;
import com.dortetra.postobonDos.Networking.APIs;
import com.dortetra.postobonDos.R;
import com.google.firebase.analytics.FirebaseAnalytics;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.UUID;
import java.util.Vector;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/**
 * All members are static, so callers use the class directly without creating an instance.
 */
public class Util {

    /**
     * Log tag for most methods here; copyFile and the two list builders log under their own
     * literal tags instead.
     */
    private static final String TAG = Util.class.getCanonicalName();

    /**
     * Under the InputFilter contract, returning "" drops the whole inserted chunk and null keeps
     * it as typed. So pasting "12-3" discards all four characters, not just the hyphen.
     */
    public static final InputFilter filterNoGuiones = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            for (int i = start; i < end; i++) {
                if (source.charAt(i) == '-') {
                    return "";
                }
            }
            return null;
        }
    };

    public static final InputFilter filterEmail = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            for (int i = start; i < end; i++) {
                if (!Character.isLetterOrDigit(source.charAt(i)) && source.charAt(i) != '_' &&
                        source.charAt(i) != '-' && source.charAt(i) != '.' &&
                        source.charAt(i) != '@') {
                    return "";
                }
            }
            return null;
        }
    };

    /**
     * Character.isWhitespace also matches tabs and newlines, so a pasted line break rejects the
     * whole chunk.
     */
    public static final InputFilter filterNoEspacios = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            for (int i = start; i < end; i++) {
                if (Character.isWhitespace(source.charAt(i))) {
                    return "";
                }
            }
            return null;
        }
    };

    /**
     * Allows letters, digits, whitespace and the five symbols below. Any other character rejects
     * the whole chunk, so "Hola, mundo" is dropped entirely because of the comma.
     */
    public static final InputFilter filterInjeccion = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            for (int i = start; i < end; i++) {
                if (!Character.isLetterOrDigit(source.charAt(i))
                        && !Character.isWhitespace(source.charAt(i))
                        && source.charAt(i) != '!'
                        && source.charAt(i) != '¡'
                        && source.charAt(i) != '.'
                        && source.charAt(i) != '+'
                        && source.charAt(i) != '-') {
                    return "";
                }
            }
            return null;
        }
    };

    public static void registrarAnaliticsRegistro(Context mActivity, Usuario u, String code) {
    }

    public static void registrarAnaliticsLogin(Context mActivity, Usuario u, String code) {
    }

    public static void registrarAnaliticsSelectProducto(Context mActivity, ProductoPostobon p) {
    }

    public static void registrarAnaliticsViewProducto(Context mActivity, ProductoPostobon p) {
    }

    public static void registrarAnaliticsAddToCart(Context mActivity, ProductoPostobon p) {
    }

    public static void registrarAnaliticsPurchase(Context mActivity, Pedido pedido, String affiliation) {
    }

    /**
     * Sends a VIEW_ITEM event and then a PURCHASE event built from fixed sample values. Each item
     * bundle uses the standard analytics parameter keys that a real purchase event would carry.
     */
    public static void registrarAnaliticsPurchaseDocumentacion(Context mActivity) {
        //resumen del producto seleccionado
        Bundle bundle = new Bundle();
        bundle.putString("item_id", "123");
        bundle.putString("item_name", "PRODUCTO PRUEBA APEDIDOXXXXXXXXX");
        bundle.putString("content_type", "ANDROID");
        FirebaseAnalytics.getInstance(mActivity).logEvent(FirebaseAnalytics.Event.VIEW_ITEM, bundle);

        List<Bundle> listaitems = new ArrayList<Bundle>();

        // Fixed total sent as the purchase VALUE parameter below.
        double vlrTotal = 15000;

        //productos encontrados
        Bundle b1 = new Bundle();
        b1.putString(FirebaseAnalytics.Param.ITEM_ID, 123456 + "");
        b1.putString(FirebaseAnalytics.Param.ITEM_NAME, "Productos 1");
        b1.putString(FirebaseAnalytics.Param.ITEM_BRAND, "MarcaEjemplo");
        b1.putDouble(FirebaseAnalytics.Param.PRICE, 1100.00);
        b1.putLong(FirebaseAnalytics.Param.QUANTITY, 5);
        b1.putString(FirebaseAnalytics.Param.CURRENCY, "COP");
        b1.putDouble(FirebaseAnalytics.Param.VALUE, 2100.00);
        listaitems.add(b1);

        Bundle b2 = new Bundle();
        b2.putString(FirebaseAnalytics.Param.ITEM_ID, 123457 + "");
        b2.putString(FirebaseAnalytics.Param.ITEM_NAME, "Productos 2");
        b2.putString(FirebaseAnalytics.Param.ITEM_BRAND, "MarcaEjemplo");
        b2.putDouble(FirebaseAnalytics.Param.PRICE, 5100.00);
        b2.putLong(FirebaseAnalytics.Param.QUANTITY, 5);
        b2.putString(FirebaseAnalytics.Param.CURRENCY, "COP");
        b2.putDouble(FirebaseAnalytics.Param.VALUE, 10100.00);
        listaitems.add(b2);

        //transaccion pedidos
        if (listaitems.size() > 0) {
            Log.e(TAG, " registrarAnaliticsPurchase ->  listaitems  ");
            Bundle analyticsBundle = new Bundle();
            analyticsBundle.putString(FirebaseAnalytics.Param.TRANSACTION_ID, "APEDIDOXXXXXXXXX");
            analyticsBundle.putString(FirebaseAnalytics.Param.AFFILIATION, "MarcaEjemplo App Android Pruebas");
            analyticsBundle.putString(FirebaseAnalytics.Param.CURRENCY, "COP");
            analyticsBundle.putDouble(FirebaseAnalytics.Param.VALUE, vlrTotal);
            analyticsBundle.putDouble(FirebaseAnalytics.Param.TAX, 0);
            analyticsBundle.putDouble(FirebaseAnalytics.Param.SHIPPING, 0);
            analyticsBundle.putString(FirebaseAnalytics.Param.COUPON, "");
            // QUANTITY here is the number of item bundles (2), not the sum of their unit
            // quantities (5 + 5).
            analyticsBundle.putInt(FirebaseAnalytics.Param.QUANTITY, listaitems.size());
            // putParcelableArrayList needs an ArrayList of a Parcelable type. Bundle implements
            // Parcelable and the list was created as an ArrayList, so the cast succeeds at
            // runtime.
            analyticsBundle.putParcelableArrayList(FirebaseAnalytics.Param.ITEMS, (ArrayList<? extends Parcelable>) listaitems);
            FirebaseAnalytics.getInstance(mActivity).logEvent(FirebaseAnalytics.Event.PURCHASE, analyticsBundle);
            Log.e(TAG, " registrarAnaliticsPurchase -> " + analyticsBundle.toString());
            return;
        }
        Log.e(TAG, " registrarAnaliticsPurchase -> Error Registrando Evento");

    }

    /**
     * Each existing file is copied into the attachments folder under its own file name, replacing
     * a same-named copy there. Null or missing entries are skipped. Any exception, including one
     * from resolving the folder, is logged and ends the processing of the remaining files.
     */
    public static final void procesarArchivosAdjuntos(Context context, ArrayList<File> listaArchivos) {
        try {
            if (listaArchivos != null && listaArchivos.size() > 0) {
                for (File archivo : listaArchivos) {
                    if (archivo != null && archivo.exists()) {
                        String extension = getFileExtension(archivo.getPath());
                        String nombreArchivo = getFileName(archivo.getPath());
                        // dirAppAdjuntos is called once per file and recreates the folder if it
                        // has been removed in the meantime.
                        copyFile(archivo.getPath(), nombreArchivo, dirAppAdjuntos(context).getPath());
                    }
                }
            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage() + " " + e.getCause());
        }
    }

    /**
     * Every character except the last four becomes '*'. For example, "1234567890" becomes
     * "******7890". A value of four characters or fewer comes back unchanged, and null gives "".
     */
    public static String mascaraCuentaBancaria(String cuentaBancaria) {
        String mascaraCuentaBancaria = "";
        if (cuentaBancaria != null) {
            for (int i = 0; i < cuentaBancaria.length(); i++) {
                // Precomputing length - 4 as the cut-off keeps the loop correct for short inputs,
                // where the bound is negative and no character is masked.
                if (i < cuentaBancaria.length() - 4) {
                    mascaraCuentaBancaria += "*";
                } else {
                    mascaraCuentaBancaria += cuentaBancaria.charAt(i);
                }
            }
        }
        return mascaraCuentaBancaria;
    }

    /**
     * Metodo para cerrar el teclado del dispositivo.
     *
     *
     */
    public static void hideKeyboard(Activity mActivity) {
        try {
            // The content root's window token identifies the whole window, so the keyboard hides
            // no matter which view currently has focus.
            View view = mActivity.findViewById(android.R.id.content);
            if (view != null) {
                ((InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        } catch (Exception e) {
            // Failures such as a null activity are only logged, so a caller never sees an
            // exception.
            Log.e(TAG, e.getMessage() + " " + e.getCause());
        }
    }

    /**
     * Metodo para mostrar el teclado del dispositivo.
     *
     *
     */
    public static void showKeyboardOnEditText(Context mActivity, EditText editText) {
        // SHOW_IMPLICIT marks the request as not explicitly made by the user, and the system may
        // decline it, for instance when the EditText is not focused.
        try {
            ((InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        } catch (Exception e) {
            Log.e(TAG, e.getMessage() + " " + e.getCause());
        }
    }

    /**
     * Metodo para cerrar el teclado del dispositivo.
     *
     *
     */
    public static void hideKeyboardOnEditText(Context mActivity, EditText editText) {
        // Uses the EditText's own window token, so the call works without an Activity but needs a
        // view that is attached to a window.
        try {
            ((InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(editText.getWindowToken(), 0);
        } catch (Exception e) {
            Log.e(TAG, e.getMessage() + " " + e.getCause());
        }
    }

    /**
     * An active network that is connected or still connecting counts as online. A null context, no
     * active network or any exception gives false.
     */
    public static boolean checkInternet(Context context) {
        try {
            if (context != null) {
                ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
                if (networkInfo != null && networkInfo.isConnectedOrConnecting()) {
                    return true;
                }
            }
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * Metodo para convertir una fecha con el formato dado.
     *
     *
     */
    public static Date convertirFecha(String fecha, String formato) {
        Date date = null;
        String formatoFecha = "";
        try {
            if (formato.equals("")) {
                formatoFecha = "yyyy-MM-dd HH:mm:ss";
            } else {
                formatoFecha = formato;
            }
            SimpleDateFormat format = new SimpleDateFormat(formatoFecha);
            // DateFormat.parse(String) reads from the start and ignores trailing text, and it uses
            // the device's default time zone.
            date = format.parse(fecha);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    /**
     * Metodo que obtiene el extensión de un archivo.
     *
     *
     */
    public static String getFileExtension(String path) {
        String extension = "";
        try {
            if (path != null) {
                String nombreConExtension = path.substring(path.lastIndexOf("/") + 1);
                // When the name has no dot, lastIndexOf gives -1 and substring(-1) throws. The
                // catch then logs the error and "" is returned, so "/a.b/archivo" also gives "".
                extension = nombreConExtension.substring(nombreConExtension.lastIndexOf("."));
            }
        } catch (Exception ex) {
            Log.e(TAG, " getFileExtension -> " + "ERROR" + ex.getMessage());
        }
        return extension;
    }

    /**
     * Metodo para dar formato a una fecha.
     *
     *
     */
    public static String formatFecha(String fecha, String format) {
        String fechaFormateada = "";
        Date date = new Date();

        // The input must be ISO-like with milliseconds, e.g. "2023-01-05T10:20:30.000".
        SimpleDateFormat spf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS");
        // The output pattern is compiled before the null check, so an invalid pattern throws
        // IllegalArgumentException even when fecha is null.
        SimpleDateFormat spf2 = new SimpleDateFormat(format);

        // A null or unparseable input returns the literal "Invalid date".
        if (fecha == null) {
            return "Invalid date";
        } else {
            try {
                date = spf.parse(fecha);
            } catch (ParseException e) {
                e.printStackTrace();
                return "Invalid date";
            }
            // For example, "2023-01-05T10:20:30.000" with "dd/MM/yyyy" gives "05/01/2023".
            fechaFormateada = spf2.format(date);
        }
        return fechaFormateada;
    }

    /**
     * Metodo para dar formato a una fecha.
     *
     *
     */
    public static String formatFechaUrl(String fecha) {
        String formatoCorreto = "";
        Date date = new Date();

        SimpleDateFormat spf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS");
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS");

        if (fecha == null) {
            return "Invalid date";
        } else {
            try {
                date = spf.parse(fecha);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            formatoCorreto = format.format(date);
        }
        return formatoCorreto;
    }

    /**
     * Metodo para obtener el nombre de un archivo.
     *
     *
     */
    public static String getFileName(String path) {
        try {
            if (path != null) {
                path = path.substring(path.lastIndexOf("/") + 1);
            }
        } catch (Exception ex) {
            Log.e(TAG, " getFileName -> " + "ERROR" + ex.getMessage());
        }
        return path;
    }

    /**
     * Metodo que copiar archivos.
     *
     *
     */
    public static void copyFile(String srcPath, String fileName, String destination) {
        // The destination folder is created if needed and any existing file of the same name is
        // deleted before writing, so copying replaces rather than appends. The source is opened
        // first, so a file copied onto itself is still read; both streams are closed either way.
        try {
            File dir = new File(destination);
            if (!dir.exists()) {
                dir.mkdirs(); // create folders where write files
            }
            // If the source is missing, FileNotFoundException is thrown here, before deleteFile
            // runs, so an existing destination file is left untouched.
            FileInputStream in = new FileInputStream(srcPath);
            deleteFile(fileName, destination);
            // Java 9 resource syntax lets the already-open input stream share the
            // try-with-resources block with the output stream.
            try (in; OutputStream out = new FileOutputStream(destination + "/" + fileName)) {
                byte[] buf = new byte[1024];
                int len;
                // Copies in 1024-byte chunks until read returns -1. Only the len bytes actually
                // read are written, so the last partial chunk is not padded.
                while ((len = in.read(buf)) != -1) {
                    out.write(buf, 0, len);
                }
                out.flush();
            }
        } catch (FileNotFoundException fileNotFoundException) {
            Log.e("tag", fileNotFoundException.getMessage() + " - " + fileNotFoundException.getCause() + " - " + fileNotFoundException.getLocalizedMessage());
        } catch (Exception e) {
            Log.e("tag", e.getMessage() + " - " + e.getCause() + " - " + e.getLocalizedMessage());
        }
    }

    /**
     * Metodo que elimina archivos.
     *
     *
     */
    public static void deleteFile(String fileName, String destination) {
        try {
            File file = new File(destination + "/" + fileName);
            if (file.exists()) {
                file.delete();
            }
        } catch (Exception ex) {
            Log.e(TAG, "deleteFile" + " ->" + ex.getMessage());
        }
    }

    /**
     * Metodo para crear el directorio de la aplicación.
     *
     *
     */
    public static File dirAppAdjuntos(Context context) {
        try {
            File filesDirectory = new File(Session.dirApp(context).getPath() + "/ArchivosAdjuntos");
            if (!filesDirectory.isDirectory()) {
                filesDirectory.mkdirs();
            }
            return filesDirectory;
        } catch (Exception e) {
            Log.e(TAG, e.getMessage() + " " + e.getCause());
        }
        return null;
    }

    /**
     * Metodo para obtener un archivo adjunto si existe.
     *
     *
     */
    public static File getArchivoAdjunto(Context context, String nombreArchivo) {
        if (nombreArchivo != null) {
            try {
                File archivo = new File(dirAppAdjuntos(context), nombreArchivo);
                if (archivo.exists()) {
                    return archivo;
                }
            } catch (Exception e) {
                Log.e(TAG, "getImage:" + e.getMessage());
            }
        }
        return null;
    }

    /**
     * Metodo para  crear un toast.
     *
     *
     */
    public static void showToast(Context mContext, String msg) {
        try {
            // Toast.makeText throws on a thread without a Looper; that error is only logged here.
            Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            Log.e(TAG, e.getMessage() + " " + e.getCause());
        }
    }

    /**
     * Builds and shows a generic dialog from dialogo_generico. Title and body are filled in, the
     * icon is chosen by the sign of idImagen, button styles follow tipoDialogo, and confirm and
     * cancel buttons appear per the two flags. Each button runs its Callable and then closes the
     * dialog. A null context shows nothing.
     */
    public static void showDialog(Context context, String title, String message, String strBotonAceptar, String strBotonCerrar, long idImagen, int tipoDialogo, boolean resultConfirm, boolean resultCancel, Callable<Void> code, Callable<Void> codeCancelar) {
        if (context != null) {
            final Dialog c = new Dialog(context);
            c.requestWindowFeature(Window.FEATURE_NO_TITLE);
            c.setContentView(R.layout.dialogo_generico);
            // A transparent window background lets the layout's own drawables form the visible
            // frame, and MATCH_PARENT makes the dialog span the screen width.
            c.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            c.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            Button btnCerrar = c.findViewById(R.id.btnCerrar);
            TextView txtTitulo = c.findViewById(R.id.txtTitulo);
            TextView body = c.findViewById(R.id.txtTexto);
            ImageView img = c.findViewById(R.id.imvIcono);
            Button btnAceptar = c.findViewById(R.id.btnAceptar);
            Button btnCancelar = c.findViewById(R.id.btnCancelarCodigo);
            img.setVisibility(View.VISIBLE);
            btnCancelar.setVisibility(View.GONE);
            btnCerrar.setVisibility(View.GONE);

            btnCerrar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    c.cancel();
                }
            });
            if (title != null && title != "") {
                txtTitulo.setText(title);
            }
            if (message != null && message != "") {
                body.setText(message);
            }
            // A positive idImagen is a drawable resource id, cast to int and tinted with the
            // colour that matches tipoDialogo. An unknown type leaves the icon untinted.
            if (idImagen > 0) {
                //STATIC RESOURCE
                img.setImageResource((int) idImagen);
                switch (tipoDialogo) {
                    case Const.MENSAJE_INFO:
                        //information
                        img.setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(context, R.color.info)));

                        break;
                    case Const.MENSAJE_WARNING:
                        //warning
                        img.setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(context, R.color.warning)));
                        break;
                    case Const.MENSAJE_ERROR:
                        //error
                        img.setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(context, R.color.error)));
                        break;
                    case Const.MENSAJE_SUCCESS:
                        //success
                        img.setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(context, R.color.success)));
                        break;
                }
            } else if (idImagen < 0) {
                //DYNAMIC RESOURCE
                String imageUrl = Math.abs(idImagen) + ".png";
                String url = APIs.baseUrlImgsProductos + imageUrl;
                Glide.with(context).load(url).centerCrop().error(R.mipmap.logos_pstbn).apply(new RequestOptions().override(300, 300)).into(img);
            } else if (idImagen == 0) {

                // Zero hides the icon, so a dialog without an image takes no space for it.
                img.setVisibility(View.GONE);

            }
            // Selects solid and outline button drawables by message type. Any other value keeps
            // the layout's default styles.
            switch (tipoDialogo) {
                case Const.MENSAJE_INFO:
                    //information
                    btnCerrar.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(context, R.color.info)));
                    btnAceptar.setBackground(context.getDrawable(R.drawable.button_solid_info));
                    btnCancelar.setTextColor(ContextCompat.getColor(context, R.color.info));
                    btnCancelar.setBackground(context.getDrawable(R.drawable.button_stroke_info));
                    break;
                case Const.MENSAJE_WARNING:
                    //warning
                    btnCerrar.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(context, R.color.warning)));
                    btnAceptar.setBackground(context.getDrawable(R.drawable.button_solid_warning));
                    btnCancelar.setTextColor(ContextCompat.getColor(context, R.color.warning));
                    btnCancelar.setBackground(context.getDrawable(R.drawable.button_stroke_warning));
                    break;
                case Const.MENSAJE_ERROR:
                    //error
                    btnCerrar.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(context, R.color.error)));
                    btnAceptar.setBackground(context.getDrawable(R.drawable.button_solid_error));
                    btnCancelar.setTextColor(ContextCompat.getColor(context, R.color.error));
                    btnCancelar.setBackground(context.getDrawable(R.drawable.button_stroke_error));
                    break;
                case Const.MENSAJE_SUCCESS:
                    //success
                    btnCerrar.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(context, R.color.success)));
                    btnAceptar.setBackground(context.getDrawable(R.drawable.button_solid_success));
                    btnCancelar.setTextColor(ContextCompat.getColor(context, R.color.success));
                    btnCancelar.setBackground(context.getDrawable(R.drawable.button_stroke_success));
                    break;
            }

            // Without resultConfirm the accept button keeps whatever visibility the layout gives
            // it and has no listener. A null or empty label falls back to "Aceptar".
            if (resultConfirm) {

                if (strBotonAceptar != null && strBotonAceptar != "") {
                    btnAceptar.setText(strBotonAceptar);
                } else {
                    strBotonAceptar = "Aceptar";
                    btnAceptar.setText(strBotonAceptar);
                }
                btnAceptar.setVisibility(View.VISIBLE);
                btnAceptar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // Exceptions from the callback are printed and the dialog still
                            // closes. A null Callable throws NullPointerException inside this try,
                            // so the button then just closes the dialog.
                            code.call();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        c.cancel();
                    }
                });
            }
            if (resultCancel) {
                // A null or empty cancel label falls back to "Cancelar". The button was hidden
                // above and becomes visible only on this path.
                if (strBotonCerrar != null && strBotonCerrar != "") {
                    btnCancelar.setText(strBotonCerrar);
                } else {
                    strBotonCerrar = "Cancelar";
                    btnCancelar.setText(strBotonCerrar);
                }
                btnCancelar.setVisibility(View.VISIBLE);
                btnCancelar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            codeCancelar.call();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        c.cancel();
                    }
                });
            }
            // Back presses and outside touches do not dismiss the dialog, so only the buttons'
            // cancel() calls close it.
            c.setCancelable(false);
            c.show();
        }
    }

    /**
     * Same flow as showDialog, except that the icon is neither forced visible nor tinted. A
     * positive idImagen sets the image at full width and 300 pixels high; zero or negative leaves
     * the layout's own icon.
     */
    public static void showDialogCustomIcono(Context context, String title, String message, String strBotonAceptar, String strBotonCerrar, long idImagen, int tipoDialogo, boolean resultConfirm, boolean resultCancel, Callable<Void> code, Callable<Void> codeCancelar) {
        if (context != null) {
            final Dialog c = new Dialog(context);
            c.requestWindowFeature(Window.FEATURE_NO_TITLE);
            c.setContentView(R.layout.dialogo_generico);
            c.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            c.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            Button btnCerrar = c.findViewById(R.id.btnCerrar);
            TextView txtTitulo = c.findViewById(R.id.txtTitulo);
            TextView body = c.findViewById(R.id.txtTexto);
            ImageView img = c.findViewById(R.id.imvIcono);
            Button btnAceptar = c.findViewById(R.id.btnAceptar);
            Button btnCancelar = c.findViewById(R.id.btnCancelarCodigo);
            btnCancelar.setVisibility(View.GONE);
            btnCerrar.setVisibility(View.GONE);

            btnCerrar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    c.cancel();
                }
            });
            if (title != null && title != "") {
                txtTitulo.setText(title);
            }
            if (message != null && message != "") {
                body.setText(message);
            }
            if (idImagen > 0) {
                //STATIC RESOURCE
                img.setImageResource((int) idImagen);
                // New LinearLayout parameters replace the icon's existing ones, giving a fixed
                // height in pixels rather than dp.
                img.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 300));
            }

            switch (tipoDialogo) {
                case Const.MENSAJE_INFO:
                    //information
                    btnCerrar.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(context, R.color.info)));
                    btnAceptar.setBackground(context.getDrawable(R.drawable.button_solid_info));
                    btnCancelar.setTextColor(ContextCompat.getColor(context, R.color.info));
                    btnCancelar.setBackground(context.getDrawable(R.drawable.button_stroke_info));
                    break;
                case Const.MENSAJE_WARNING:
                    //warning
                    btnCerrar.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(context, R.color.warning)));
                    btnAceptar.setBackground(context.getDrawable(R.drawable.button_solid_warning));
                    btnCancelar.setTextColor(ContextCompat.getColor(context, R.color.warning));
                    btnCancelar.setBackground(context.getDrawable(R.drawable.button_stroke_warning));
                    break;
                case Const.MENSAJE_ERROR:
                    //error
                    btnCerrar.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(context, R.color.error)));
                    btnAceptar.setBackground(context.getDrawable(R.drawable.button_solid_error));
                    btnCancelar.setTextColor(ContextCompat.getColor(context, R.color.error));
                    btnCancelar.setBackground(context.getDrawable(R.drawable.button_stroke_error));
                    break;
                case Const.MENSAJE_SUCCESS:
                    //success
                    btnCerrar.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(context, R.color.success)));
                    btnAceptar.setBackground(context.getDrawable(R.drawable.button_solid_success));
                    btnCancelar.setTextColor(ContextCompat.getColor(context, R.color.success));
                    btnCancelar.setBackground(context.getDrawable(R.drawable.button_stroke_success));
                    break;
            }

            if (resultConfirm) {

                if (strBotonAceptar != null && strBotonAceptar != "") {
                    btnAceptar.setText(strBotonAceptar);
                } else {
                    strBotonAceptar = "Aceptar";
                    btnAceptar.setText(strBotonAceptar);
                }
                btnAceptar.setVisibility(View.VISIBLE);
                btnAceptar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            code.call();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        c.cancel();
                    }
                });
            }
            if (resultCancel) {
                if (strBotonCerrar != null && strBotonCerrar != "") {
                    btnCancelar.setText(strBotonCerrar);
                } else {
                    strBotonCerrar = "Cancelar";
                    btnCancelar.setText(strBotonCerrar);
                }
                btnCancelar.setVisibility(View.VISIBLE);
                btnCancelar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            codeCancelar.call();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        c.cancel();
                    }
                });
            }
            c.setCancelable(false);
            c.show();
        }
    }

    /**
     * A 17-digit timestamp down to milliseconds: 2023-01-05 10:20:30.123 gives
     * "20230105102030123". Two calls within the same millisecond return the same code.
     */
    public static String GenerarCodigo() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmssSSS");
        Date dt = Calendar.getInstance().getTime();
        return sdf.format(dt);
    }

    public static String GenerarFechaMovil() {
        // Same default pattern as convertirFecha and fechaActual, in the device's time zone, so
        // its output can be parsed back with either of them.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date dt = Calendar.getInstance().getTime();
        return sdf.format(dt);
    }

    /**
     * Adds one header row whose cells show each string in white on the table_cell_row_18
     * background. The padding values are pixels.
     */
    public static void agregarCabeceras(TableLayout tabla, String[] cabeceras, Context context) {
        TableRow fila = new TableRow(context);
        for (int i = 0; i < cabeceras.length; i++) {
            TextView celda = new TextView(context);
            celda.setText("" + cabeceras[i]);
            celda.setPadding(5, 0, 5, 0);
            celda.setTextColor(Color.argb(255, 255, 255, 255));
            celda.setBackground(context.getResources().getDrawable(R.drawable.table_cell_row_18));
            fila.addView(celda);
        }
        tabla.addView(fila);
    }

    public static boolean containsIgnoreCase(String str, String searchStr) {
        if (str == null || searchStr == null) return false;
        // An empty search string gives false, unlike String.contains, which would return true.
        if (searchStr.equals("")) return false;
        // Both strings are lower-cased in the default locale before the substring test.
        return str.toLowerCase().contains(searchStr.toLowerCase());
    }

    /**
     * Replaces only the ten acute-accented vowels, so ñ, Ñ and ü are kept. For example, "Canción
     * Ñandú" gives "Cancion Ñandu". A null input throws.
     */
    public static String formatTildes(String cadena) {
        cadena = cadena.replace("á", "a");
        cadena = cadena.replace("é", "e");
        cadena = cadena.replace("í", "i");
        cadena = cadena.replace("ó", "o");
        cadena = cadena.replace("ú", "u");
        cadena = cadena.replace("Á", "A");
        cadena = cadena.replace("É", "E");
        cadena = cadena.replace("Í", "I");
        cadena = cadena.replace("Ó", "O");
        cadena = cadena.replace("Ú", "U");
        return cadena;
    }

    public static void clearPreference(Context mActivity, String nombrePreferencias) {
        try {
            SharedPreferences preferencias = mActivity.getSharedPreferences(nombrePreferencias, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferencias.edit();
            editor.clear();
            // commit writes synchronously on the calling thread, so the file is cleared by the
            // time the method returns.
            editor.commit();
        } catch (Exception e) {
            Log.e(TAG, e.getMessage() + " " + e.getCause());
        }
    }

    /**
     * Pairs fields[i] with values[i] by index. The loop runs over values, so fields must be at
     * least as long; otherwise the index error is logged and nothing is committed, because commit
     * is never reached.
     */
    public static void putPreference(Context mActivity, String nombrePreferencias, String[] fields, String[] values) {
        try {
            SharedPreferences preferencias = mActivity.getSharedPreferences(nombrePreferencias, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferencias.edit();
            for (int i = 0; i < values.length; i++) {
                editor.putString(fields[i], values[i]);
            }
            editor.commit();
        } catch (Exception e) {
            Log.e(TAG, e.getMessage() + " " + e.getCause());
        }
    }

    public static String[] getPreference(Context mActivity, String nombrePreferencias, String[] fields) {
        try {
            String[] valores = new String[fields.length];
            SharedPreferences preferencias = mActivity.getSharedPreferences(nombrePreferencias, Context.MODE_PRIVATE);
            for (int i = 0; i < fields.length; i++) {
                // Keys that are absent read as the string "0", not null, so callers cannot tell a
                // stored "0" from a missing key.
                valores[i] = preferencias.getString(fields[i], "0");
            }
            return valores;
        } catch (Exception e) {
            // A key holding a non-String value makes getString throw ClassCastException, and the
            // method then returns null for the whole array.
            Log.e(TAG, e.getMessage() + " " + e.getCause());
        }
        return null;
    }

    public static void permisosApp(Activity mActivity) {
        // Permisos Runtime
        String[] PERMISSIONS = {
                Manifest.permission.INTERNET,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
        };
        // INTERNET is a normal permission granted at install time, so only the storage permissions
        // can prompt the user. Results arrive in the activity's permission callback with request
        // code 1.
        if (!hasPermissions(mActivity, PERMISSIONS)) {
            ActivityCompat.requestPermissions(mActivity, PERMISSIONS, 1);
        }
    }

    /**
     * A null context, a null array or an empty array gives true. Otherwise true only when every
     * permission is granted.
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        if (context != null && permissions != null) {
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * For each signing certificate, hashes its bytes with SHA-1 (the "SHA" algorithm name),
     * encodes the digest in Base64, logs it and shows it in an error-styled dialog. Lookup or
     * algorithm errors end the method silently.
     */
    public static void getHash(Activity ma) {
        // Prints out the key hash
        try {
            PackageInfo info = ma.getPackageManager().getPackageInfo(
                    ma.getPackageName(),
                    PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                // Base64.DEFAULT appends a line break, so the shown and logged hash ends with a
                // newline.
                String keyHash = Base64.encodeToString(md.digest(), Base64.DEFAULT);
                Log.e(TAG, "MY KEY HASH: " + keyHash);
                showDialog(ma, "Alerta", keyHash, "Aceptar", "", R.drawable.icono_alerta, Const.MENSAJE_ERROR, true, false, null, null);
            }
        } catch (PackageManager.NameNotFoundException ex) {
        } catch (NoSuchAlgorithmException ex) {
        }
    }

    /**
     * Undoes setErrorOn. An EditText is reset only if it currently shows the caja_texto_error
     * background, while a Spinner is always reset. In a LinearLayout the sibling right after the
     * field is removed when its id is txtError, so the error layout's root must carry that id.
     */
    public static void setErrorOff(View view, Activity ma) {
        if (view != null) {
            // EditText
            if (view instanceof EditText) {
                Drawable background = view.getBackground();
                // Drawables loaded from the same resource share a ConstantState, so comparing
                // states tells whether the field still wears the error background.
                if (Objects.equals(background.getConstantState(), ma.getResources().getDrawable(R.drawable.caja_texto_error).getConstantState())) {
                    view.setBackground(ma.getResources().getDrawable(R.drawable.drw_caja_texto));
                    View parent = (View) view.getParent();
                    if (parent != null && parent instanceof LinearLayout) {
                        LinearLayout layout = (LinearLayout) parent;
                        int indexCurrent = layout.indexOfChild(view);
                        // For children [label, field, error], the field is at index 1, so index 2
                        // is checked and removed.
                        int indexToDelete = (indexCurrent + 1);
                        Log.e(TAG, " indexToDelete   " + indexToDelete);
                        if (indexToDelete < layout.getChildCount()
                                && layout.getChildAt(indexToDelete).getId() == R.id.txtError) {
                            layout.removeViewAt(indexToDelete);
                        }
                    }
                }
            }
            if (view instanceof Spinner) {
                view.setBackground(ma.getResources().getDrawable(R.drawable.drw_caja_spinner));
                if (view.getParent() instanceof LinearLayout) {
                    LinearLayout layout = (LinearLayout) view.getParent();
                    int indexCurrent = layout.indexOfChild(view);
                    int indexToDelete = (indexCurrent + 1);
                    Log.e(TAG, " indexToDelete   " + indexToDelete);
                    if (indexToDelete < layout.getChildCount()) {
                        if (layout.getChildAt(indexToDelete).getId() == R.id.txtError) {
                            layout.removeViewAt(indexToDelete);
                        }
                    }
                }
            }
        }
    }

    /**
     * Marks an EditText or Spinner with its error background. A non-empty message is inflated from
     * item_error and inserted right after the field in a LinearLayout parent. An existing txtError
     * sibling there is removed first, so repeated calls keep a single message.
     */
    public static void setErrorOn(View view, String mensaje, Activity ma) {
        if (view != null) {
            // EditText
            if (view instanceof EditText) {
                view.setBackground(ma.getResources().getDrawable(R.drawable.caja_texto_error));
            }
            if (view instanceof Spinner) {
                view.setBackground(ma.getResources().getDrawable(R.drawable.caja_spinner_error));
            }
            if (mensaje != null && !mensaje.equals("")) {
                // Inflating with a null root drops the layout_ attributes of item_error's root, so
                // addView gives it default LinearLayout parameters.
                TextView textError = (TextView) ma.getLayoutInflater().inflate(R.layout.item_error, null);
                textError.setText(mensaje);
                View parent = (View) view.getParent();

                if (parent != null && parent instanceof LinearLayout) {
                    LinearLayout layout = (LinearLayout) parent;
                    int indexCurrent = layout.indexOfChild(view);
                    int index = (indexCurrent + 1);
                    Log.e(TAG, " index   " + index);
                    if (index < layout.getChildCount()) {
                        if (layout.getChildAt(index).getId() == R.id.txtError) {
                            layout.removeViewAt(index);
                        }
                    }
                    layout.addView(textError, index);
                }
            }
        }
    }

    public static String fechaActual(String formatoFecha) {
        String format;
        // An empty pattern means "yyyy-MM-dd HH:mm:ss". A null pattern throws here.
        if (formatoFecha.equals("")) {
            format = "yyyy-MM-dd HH:mm:ss";
        } else {
            format = formatoFecha;
        }
        Date d = new Date();
        @SuppressLint("SimpleDateFormat")
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        return sdf.format(d);
    }

    /**
     * Returns fin minus inicial, both as "yyyy-MM-dd HH:mm:ss", in the unit that milisegundoEn
     * selects, or in milliseconds for any other value. Either string empty, or a parse error,
     * gives 0; null strings throw.
     */
    public static float getDiferenciaFechas(String inicial, String fin, int milisegundoEn) {
        float result = 0;
        try {
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            if (!inicial.equals("") && !fin.equals("")) {
                Date date1 = dateFormat.parse(inicial);
                Date date2 = dateFormat.parse(fin);
                // TimeUnit conversions truncate toward zero. From "2023-01-01 00:00:00" to
                // "2023-01-02 11:00:00" is 35 in HORAS and 1 in DIAS, and with the dates swapped
                // it is -1 in DIAS.
                long diff = date2.getTime() - date1.getTime();
                long out = 0;
                switch (milisegundoEn) {
                    case Const.DIAS:
                        out = TimeUnit.MILLISECONDS.toDays(diff);
                        break;
                    case Const.HORAS:
                        out = TimeUnit.MILLISECONDS.toHours(diff);
                        break;
                    case Const.MINUTOS:
                        out = TimeUnit.MILLISECONDS.toMinutes(diff);
                        break;
                    case Const.SEGUNDOS:
                        out = TimeUnit.MILLISECONDS.toSeconds(diff);
                        break;
                    default:
                        out = TimeUnit.MILLISECONDS.toMillis(diff);
                        break;
                }
                // The whole-number result goes through String and toFloat. Above 16,777,216 a
                // float cannot hold every integer, so large millisecond counts may round.
                result = Util.toFloat(String.valueOf(out));
            }
        } catch (ParseException e) {
            Log.i(TAG, "ERROR getDiferenciaFechas" + e.getMessage());
        }
        return result;
    }

    /**
     * Rounds half-up with BigDecimal and formats with exactly cantidadDecimales decimals, using a
     * dot as separator. round(2.345, 2) gives "2.35", since valueOf keeps the decimal text 2.345.
     */
    public static String round(double valor, int cantidadDecimales) {
        String decimales = "";
        int i = 1;
        while (i <= cantidadDecimales) {
            decimales += "0";
            i++;
        }
        String formateo = "##.00";
        // With zero decimals the fallback "##.00" still prints two decimals, so round(2.5, 0)
        // gives "3.00".
        if (decimales.length() > 0)
            formateo = "#0." + decimales;
        DecimalFormat df = new DecimalFormat(formateo);
        // Rounding first leaves DecimalFormat's own half-even rounding nothing to change.
        // Replacing commas turns a locale decimal comma into a dot.
        return df.format(BigDecimal.valueOf(valor).setScale(cantidadDecimales, RoundingMode.HALF_UP).doubleValue()).replace(",", ".");
    }

    /**
     * Returns the index of the first item whose text equals itemBuscado, ignoring case. No match,
     * or a null itemBuscado, gives 0, the same as a match on the first item.
     */
    public static int obtenerPosicionItem(Spinner spinner, String itemBuscado) {
        int posicion = 0;
        for (int i = 0; i < spinner.getCount(); i++) {
            if (spinner.getItemAtPosition(i).toString().equalsIgnoreCase(itemBuscado)) {
                posicion = i;
                break;
            }
        }
        return posicion;
    }

    public static String getUniqueId() {
        String devIDShort = "35" +
                (Build.BOARD.length() % 10) + (Build.BRAND.length() % 10) +
                (Build.DEVICE.length() % 10) + (Build.DISPLAY.length() % 10) +
                (Build.HOST.length() % 10) + (Build.ID.length() % 10) +
                (Build.MANUFACTURER.length() % 10) + (Build.MODEL.length() % 10) +
                (Build.PRODUCT.length() % 10) + (Build.TAGS.length() % 10) +
                (Build.TYPE.length() % 10) + (Build.USER.length() % 10);

        String versionRadio = Build.getRadioVersion();
        String serial = versionRadio != null ? versionRadio : "";
        // The id is built from a string of length-mod-10 digits of Build fields plus the radio
        // version, so it is the same for every device sharing those values. A device without a
        // radio (null version) counts as an empty version.
        String resultID = new UUID(devIDShort.hashCode(), serial.hashCode()).toString().replace("-", "");
        return resultID.toUpperCase();
    }

    /**
     * Returns a new list on each call, with eleven street-type labels in fixed order, so a caller
     * may change its copy freely.
     */
    public static ArrayList<String> listarDirecciones() {
        ArrayList<String> direcciones = new ArrayList<>();
        try {
            direcciones.add("Calle");
            direcciones.add("Carrera");
            direcciones.add("Avenida");
            direcciones.add("Avenida(carrera)");
            direcciones.add("Avenida(calle)");
            direcciones.add("Circular");
            direcciones.add("Circunvalar");
            direcciones.add("Diagonal");
            direcciones.add("Manzana");
            direcciones.add("Transversal");
            direcciones.add("Via");
        } catch (Exception e) {
            Log.e("+++++++", "listarTipoSolicitud" + e.getMessage(), e);
        }
        return direcciones;
    }

    public static String getFormatCurrency(Double amount) {
        // US currency format with no minimum decimals keeps the locale's maximum of two, so 1234.5
        // becomes "$1,234.5".
        NumberFormat formatoMoneda = NumberFormat.getCurrencyInstance(Locale.US);
        formatoMoneda.setMinimumFractionDigits(0);

        String monto = formatoMoneda.format(amount);
        // Keeps only digits, dots, commas and minus signs, then the "$" is added back in front.
        String precio = monto.replaceAll("[^0123456789.,-]", "");
        return "$" + precio;
    }
    /**
     * Returns a new list of the two account types, with ids 1 and 2 in that order.
     */
    public static ArrayList<TipoCuenta> listarTiposCuenta() {
        ArrayList<TipoCuenta> resultados = new ArrayList<>();
        try {
            resultados.add(new TipoCuenta(1, "Ahorros"));
            resultados.add(new TipoCuenta(2, "Corriente"));
        } catch (Exception e) {
            Log.e("+++++++", "listarTiposCuenta" + e.getMessage(), e);
        }
        return resultados;
    }

    /**
     * Rellena la cadena por la izquierda hasta la longitud dada, recortandola si es mas larga.
     */
    public static String lpad(String cadena, int longitud, String relleno) {
        if (cadena.length() > longitud) {
            cadena = cadena.substring(0, longitud);
        }
        for (int i = cadena.length(); i < longitud; i++) {
            cadena = relleno + cadena;
        }
        return cadena;
    }

    /**
     * Metodo para  obtener el valor uan lista.
     *
     *
     */
    public static Direccion obtenerDireccion(List<Direccion> direcciones, int idDireccion) {
        Direccion item = null;
        if (direcciones != null) {
            for (int i = 0; i < direcciones.size(); i++) {
                if (direcciones.get(i).getId() == idDireccion) {
                    item = direcciones.get(i);
                    break;
                }
            }
        }
        return item;
    }

    /**
     * Takes the text from the last dot of the whole path, dot included, and compares it
     * case-insensitively with Const.EXTENSIONES_PERMITIDAS, so those entries must include the dot.
     * A path with no dot, an empty path or null gives false.
     */
    public static boolean validarExtensionArchivosPermitidos(String filePath) {
        boolean allow = false;
        if (filePath != null && !filePath.equals("")) {
            int posicion = filePath.lastIndexOf(".");
            if (posicion >= 0) {
                String fileExtension = filePath.substring(posicion);
                for (int i = 0; i < Const.EXTENSIONES_PERMITIDAS.length; i++) {
                    if (Const.EXTENSIONES_PERMITIDAS[i].equalsIgnoreCase(fileExtension)) {
                        allow = true;
                        break;
                    }
                }
            }
        }
        return allow;
    }

    /**
     * Accepts 8 to 16 characters with at least one ASCII uppercase letter, one lowercase letter
     * and one digit. Other characters are allowed but count toward none of these, so "Clave2024"
     * passes and "clave2024" fails. A null password throws.
     */
    public static boolean validarSeguridadContrasena(String password) {
        boolean res = false;
        int minc = 0;
        int mayusc = 0;
        int numer = 0;
        byte flg = 1;
        if (password.length() >= 8 && password.length() <= 16) {
            // A byte counter is enough because the length check above caps the index at 15.
            for (byte i = 0; i < password.length(); i = (byte) (i + flg)) {
                String aux = String.valueOf(password.charAt(i));

                if (aux.matches("[A-Z]")) {
                    mayusc++;
                } else if (aux.matches("[a-z]")) {
                    minc++;
                } else if (aux.matches("[0-9]")) {
                    numer++;
                }
            }
            if (numer > 0 && mayusc > 0 && minc > 0) {
                res = true;
            }
        }
        return res;
    }

    /**
     * Concatenates provider url, path, a "/" only when the path is non-empty, then type and
     * fileName with no separator added. For example, "base/", "img", "fotos/" and "a.png" give
     * "base/img/fotos/a.png".
     */
    public static String getUrl(String fileName, Proveedor prov, String type) {
        String url_key = (prov.getUrl() + prov.getPath()) + ((TextUtils.isEmpty(prov.getPath())) ? "" : "/");
        return url_key + type + fileName;
    }

    public static boolean validarTamanioMaximoArchivosAdjuntos(Context context, long bytesFileAdjuntar) {
        boolean res = false;
        try {
            File dirArchivosAdjuntos = dirAppAdjuntos(context);
            long bytesArchivosAdjuntos = obtenerTamañoArchivosDirectorio(dirArchivosAdjuntos);
            long bytesTotal = (bytesArchivosAdjuntos + bytesFileAdjuntar);
            // Integer division truncates to whole megabytes, so 5.9 MB counts as 5. A total up to
            // just under one megabyte above Const.TAMANIO_MAXIMO_ADJUNTOS still passes.
            long MB = (bytesTotal) / 1024 / 1024;
            Log.e(TAG, " validarTamanioMaximoArchivosAdjuntos -> " + "MB: " + MB);
            Log.e(TAG, " validarTamanioMaximoArchivosAdjuntos -> " + "maximo: " + Const.TAMANIO_MAXIMO_ADJUNTOS);
            if (MB <= Const.TAMANIO_MAXIMO_ADJUNTOS) {
                if (MB <= Const.TAMANIO_MAXIMO_ADJUNTOS)
                    res = true;
            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage() + " " + e.getCause());
        }
        // Any exception, such as a null folder, leaves the result false, so the attachment is
        // refused.
        return res;
    }


    /**
     * Recursively sums file lengths under dir. dir must be a directory: for a plain file listFiles
     * returns null and the loop throws. A missing directory gives 0.
     */
    public static long obtenerTamañoArchivosDirectorio(File dir) {
        long size = 0;
        if (dir.exists()) {
            for (File file : dir.listFiles()) {
                if (file.isDirectory()) {
                    size = (size + obtenerTamañoArchivosDirectorio(file));
                } else {
                    size = (size + file.length());
                }
            }
        }
        return size;
    }

    public static String obtenerTituloVersion(Context context) {
        try {
            // Joins the version string resource, the versionName and the suffix " - Pruebas". Any
            // exception gives "".
            return context.getString(R.string.version) + " " + obtenerVersion(context) + " - Pruebas";
        } catch (Exception e) {
            Log.e(TAG, e.getMessage() + " " + e.getCause());
            return "";
        }
    }

    public static String obtenerVersion(Context context) {
        String version;
        try {
            // versionName comes from the installed package's manifest; a package that is not found
            // gives "".
            version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "obtenerVersion -> " + e.getMessage(), e);
            version = "";
        }
        return version;
    }

    /**
     * Groups the first length characters in threes from the right. For "1234567" the loop stores
     * ",567", then ",234", and keeps "1" as the leading group. The second loop appends the stored
     * groups in reverse order, which rebuilds "1,234,567".
     */
    private static String ColocarComas(String cadena, int length) {
        Vector gruposConComa = new Vector();
        int contador = 0;
        String grupo = "";
        for (int i = length - 1; i >= 0; i--) {
            if (contador == 3) { //OBTENGO LOS NUMERO ENVIA COMO PARAMETRO Y EVALUA SI NECESITA COMA
                gruposConComa.add("," + grupo);
                contador = 0;
                grupo = "";
            }
            grupo = cadena.charAt(i) + grupo;
            contador++;
        }
        for (int j = gruposConComa.size() - 1; j >= 0; j--) { //A PARTIR DEL DER VA COLOCANDO COMA
            grupo = grupo + gruposConComa.elementAt(j).toString();
        }
        return grupo;
    }

    /**
     * Removes the first '-', groups the integer digits with commas, keeps any decimal part as
     * written and adds "$" or "$-". For example, "-1234567.5" gives "$-1,234,567.5".
     */
    public static String SepararMiles(String miles) {
        boolean neg = false;
        if (miles.indexOf("-") != -1) {
            neg = true;
            String part1 = miles.substring(0, miles.indexOf("-"));
            String part2 = miles.substring(miles.indexOf("-") + 1, miles.length());
            miles = part1 + part2;
        }
        String Sres = "";
        String parteComa = "";
        if (miles.indexOf(".") == -1) {//NO ES DECILA
            if (miles.length() <= 3) {//VALIDO LA LONGITUD
                // Three or fewer integer digits need no comma, so the text comes back as it is
                // with only the prefix.
                if (neg) return "$-" + miles;
                else return "$" + miles;
            } else Sres = ColocarComas(miles, miles.length());
        } else {
            int centavo = miles.indexOf("."); //POSICION DEL PUNTO
            for (int i = 0; i < centavo; i++)
                Sres = Sres + miles.charAt(i); //LO RECORRO HASTA DONDE LLEGUE EL PUNTO

            // parteComa starts at the dot itself, so the dot is carried into the result unchanged.
            for (int i = centavo; i < miles.length(); i++)
                parteComa = parteComa + miles.charAt(i);

            if (Sres.length() <= 3) { //MIRO LA LONGITUD
                // Returns miles, which still holds the decimals, so "12.5" gives "$12.5".
                if (neg) return "$-" + miles;
                else return "$" + miles;
            } else Sres = ColocarComas(Sres, centavo) + parteComa;
        }
        if (neg) return "$-" + Sres;
        else return "$" + Sres;
    }

    /**
     * Replaces the first character of the given String by a upper case variant.
     *
     * @param word The word
     * @return The word with the first character uppercase.
     */
    public static String capitalize(String word) {
        if (word == null || word.length() == 0) {
            return "";
        }
        char firstChar = word.charAt(0);
        // Only the first character can change. "hOLA" gives "HOLA", and a word that already starts
        // upper-case is returned as it is.
        if (Character.isUpperCase(firstChar)) {
            return word;
        } else {
            return Character.toUpperCase(firstChar) + word.substring(1);
        }
    }

    /**
     * Capitalize all words in  the given String.
     *
     * @param words The String containing the words, separated by spaces.
     * @return The String with all words capitalized.
     */
    public static String capitalizeAll(String words) {
        if (words == null || words.length() == 0) {
            return "";
        }
        StringBuilder result = new StringBuilder();
        // Splitting on single spaces yields empty words for double spaces; such a word takes the
        // non-letter branch, which keeps the spaces.
        String[] wordsArray = words.split(" ");
        for (int i = 0; i < wordsArray.length; i++) {
            String word = wordsArray[i];
            char firstChar = word.isEmpty() ? ' ' : word.charAt(0);
            // Words that start with a non-letter are kept as they are, so "1er piso" gives "1er
            // Piso".
            if (Character.isLetter(firstChar)) {
                // Checking whether the result is empty decides if a separating space is needed.
                // Leading spaces therefore vanish: " hola" splits into "" and "hola", the empty
                // word adds nothing, and the result is "Hola".
                if (result.toString().equalsIgnoreCase("")) {
                    result.append(Character.toUpperCase(firstChar)).append(word.substring(1));
                } else {
                    result.append(" ").append(Character.toUpperCase(firstChar)).append(word.substring(1));
                }
            } else {
                if (result.toString().equalsIgnoreCase("")) {
                    result.append(word.substring(0));
                } else {
                    result.append(" ").append(word.substring(0));
                }
            }
        }
        return result.toString();
    }

    /**
     * Integer.parseInt rejects decimals, surrounding spaces and null with NumberFormatException,
     * and each of these gives 0. For example, "12.5" and " 12" both give 0.
     */
    public static int toInt(String cadena) {
        try {
            return Integer.parseInt(cadena);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Double.parseDouble trims whitespace and accepts forms such as "1e3". For null it throws
     * NullPointerException, which this catch does not handle.
     */
    public static double toDouble(String cadena) {
        try {
            return Double.parseDouble(cadena);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Same rule as toInt for the long range: any text Long.parseLong rejects, including null,
     * gives 0.
     */
    public static long toLong(String cadena) {
        try {
            return Long.parseLong(cadena);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static float toFloat(String cadena) {
        try {
            return Float.parseFloat(cadena);
        } catch (NumberFormatException e) {
            return 0;
        }
    }


    public static String toMoney(Float money) {
        NumberFormat formatter = NumberFormat.getCurrencyInstance(Locale.getDefault());
        // No decimals, with NumberFormat's default half-even rounding. In a US locale, 1234.5
        // gives "$1,234" and 1235.5 gives "$1,236".
        formatter.setMaximumFractionDigits(0);
        return formatter.format(money);
    }

    /**
     * Aplica negrita y color al rango indicado del texto.
     */
    public static SpannableStringBuilder tituloFiltroColor(String texto, int color, int inicio, int fin) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        if (texto != null) {
            builder.append(texto);
        }
        // Styles the characters from inicio up to but not including fin. Exclusive edges keep text
        // later inserted at either edge unstyled. With a null texto the builder is empty, so any
        // non-zero range is out of bounds.
        builder.setSpan(new StyleSpan(Typeface.BOLD), inicio, fin, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new ForegroundColorSpan(color), inicio, fin, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return builder;
    }

    /**
     * Pone el titulo en negrita seguido del texto normal.
     */
    public static SpannableStringBuilder tituloNegrita(String titulo, String texto) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        if (titulo != null) {
            builder.append(titulo);
        }
        // The bold span is set before texto is appended. Its exclusive end keeps the appended text
        // from widening the span, so only the title is bold.
        builder.setSpan(new StyleSpan(Typeface.BOLD), 0, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (texto != null) {
            builder.append(texto);
        }
        return builder;
    }

}
