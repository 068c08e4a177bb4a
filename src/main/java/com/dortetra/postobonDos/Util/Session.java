/*
 * Stores login settings, the chosen location, a temporary session and one bank account in a SQLite
 * file inside a folder under the app's external files directory. The table methods each find the
 * file through dirApp and open their own connection. They catch every exception into a log entry
 * and the shared mensaje field, and close the connection before returning a boolean or a data
 * object, which is null when nothing is found. The save methods and deleteSesionRedesTemporal
 * first call validarDataBase, which deletes the file when any table's column count differs from
 * its field array, and then createDatabase rebuilds the tables. The password is stored encrypted
 * under a key derived from the user name plus token, so getConfig can only read it back with the
 * same pair that saveConfig wrote.
 */
package com.dortetra.postobonDos.Util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Base64;
import android.util.Log;

import com.dortetra.postobonDos.DataObject.Config;
import com.dortetra.postobonDos.DataObject.CuentaBancaria;
import com.dortetra.postobonDos.DataObject.Direccion;
import com.dortetra.postobonDos.DataObject.SesionTemporal;
import com.dortetra.postobonDos.DataObject.Ubicacion;
import com.dortetra.postobonDos.DataObject.Usuario;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

/**
 * Only static members; the only mutable class state is mensaje, the last error text.
 */
public class Session {

    /**
     * File name joined to the dirApp folder by every method that touches the database.
     */
    private static final String NAMEDB = "database.db";
    private static final String NAMEDIRAPP = "Postobon";
    /**
     * Transformation name passed to Cipher.getInstance by both encriptar and desencriptar, so the
     * two always use the same cipher setup.
     */
    private static String AES = "AES";
    private static String CONFIG = "Config";
    private static String UBICACION = "Ubicacion";
    private static String TEMPORAL = "Temporal";
    private static String CUENTA = "Cuenta";
    /**
     * Overwritten by each failing method with the exception text; nothing in this class reads it
     * back.
     */
    private static String mensaje;
    private static final String TAG = Session.class.getName();
    /**
     * Tables that validarDataBase checks, in this order; each name needs its own branch there and
     * its own field array.
     */
    private static String[] TABLAS = {CONFIG, UBICACION, TEMPORAL, CUENTA};
    private static String[] camposConfig = { "usuario varchar(50)",
            "clave varchar(300)",
            "token varchar(300)",
            "fechaInicio datetime"};

    /**
     * Six columns; the codes are declared as text but written from ints by saveUbicacion and read
     * back with getInt.
     */
    private static String[] camposUbicacion = { "codigoDepartamento varchar(10)",
            "departamento varchar(50)",
            "codigoCiudad varchar(10)",
            "ciudad varchar(50)",
            "fechaInicio datetime",
            "direccionSeleccionada int"};


    /**
     * Seven columns; mayor18 and mayor14 are read back by getSesionTemporal as 0 or 1.
     */
    private static String[] camposTemporal = {
            "usuario varchar(10)",
            "token varchar(250)",
            "id varchar(250)",
            "fechaInicio datetime",
            "plataforma varchar(50)",
            "mayor18 int",
            "mayor14 int"};

    /**
     * Eleven columns; the id-like columns are written from ints by saveCuenta and read with getInt
     * by getCuenta.
     */
    private static String[] camposCuenta = {
            "id varchar(10)",
            "idcl varchar(20)",
            "doc varchar(20)",
            "idtd varchar(10)",
            "td varchar(20)",
            "idbnc varchar(10)",
            "bnc varchar(50)",
            "idtc varchar(10)",
            "tc varchar(20)",
            "nc varchar(20)",
            "tit varchar(100)"};



    /**
     * Null-safe, so finally blocks can call it even when opening failed. An open transaction is
     * ended first; ending it without it being marked successful rolls it back.
     */
    public static void closeDataBase(SQLiteDatabase db) {
        if (db != null) {
            //Cerrar transaccion
            if (db.inTransaction()) {
                db.endTransaction();
            }
            db.close();
        }
    }

    /**
     * Joins column definitions with ", ", for example {"a int", "b int"} gives "a int, b int". An
     * empty array gives "", and an empty first entry is treated as if nothing had been added yet.
     */
    public static String concatenarCampos(String[] campos) {
        String resultado = "";
        for (String campo : campos) {
            if (resultado.equals("")) {
                resultado = campo;
            } else {
                resultado += ", " + campo;
            }
        }
        return resultado;
    }

    /**
     * Opens or creates the file and runs one CREATE TABLE IF NOT EXISTS per table. Existing tables
     * and their rows are left as they are, so a column change only takes effect after
     * validarDataBase has deleted the file. Returns true only when all four statements ran.
     */
    public static boolean createDatabase(Context context) {
        boolean esCorrecto = false;
        SQLiteDatabase db = null;
        File file = null;
        try {
            // When dirApp returns null, the File constructor treats the name as a path relative to
            // the working directory.
            file = new File(dirApp(context), NAMEDB);
            // Open database
            db = SQLiteDatabase.openOrCreateDatabase(file, null);
            // Create table
            String camposConfig= concatenarCampos(Session.camposConfig);
            String sql = "CREATE TABLE IF NOT EXISTS " + CONFIG + "(" + camposConfig + ")";
            Log.e(TAG, "createTabla  config -> " + sql);
            db.execSQL(sql);
            String camposUbicacion= concatenarCampos(Session.camposUbicacion);
            sql = "CREATE TABLE IF NOT EXISTS " + UBICACION + "(" + camposUbicacion + ")";
            Log.e(TAG, "createTabla  ubicacion -> " + sql);
            db.execSQL(sql);
            String camposSesionTemporal= concatenarCampos(Session.camposTemporal);
            sql = "CREATE TABLE IF NOT EXISTS " + TEMPORAL + "(" + camposSesionTemporal + ")";
            Log.e(TAG, "createTabla  temporal -> " + sql);
            db.execSQL(sql);
            String camposCuenta= concatenarCampos(Session.camposCuenta);
            sql = "CREATE TABLE IF NOT EXISTS " + CUENTA + "(" + camposCuenta + ")";
            Log.e(TAG, "createTabla  cuenta -> " + sql);
            db.execSQL(sql);
            Log.e(TAG, "createDatabase  -> " + file.getPath());
            esCorrecto = true;
        } catch (Exception ex) {
            mensaje = ex.getMessage() + " " + ex.getLocalizedMessage();
            Log.e(TAG, "createDatabase ERROR -> " + mensaje);
        } finally {
            // Runs on success and failure, so the connection is closed on every outcome.
            closeDataBase(db);
        }
        return esCorrecto;
    }

    /**
     * Removes every Config row. It returns true only if at least one row was removed, so false
     * covers a missing file, an empty table and an error alike.
     */
    public static boolean deleteConfig(Context context) {
        boolean esCorrecto = false;
        SQLiteDatabase db = null;
        try {
            File file = new File(dirApp(context), NAMEDB);
            // Checked first because opening with OPEN_READWRITE alone does not create a missing
            // file and would throw instead.
            if (!file.exists()) {
                Log.e(TAG, "deleteConfig: No Existe la Base de Datos " + NAMEDB + " o No tiene Acceso a la SD");
                return esCorrecto;
            }
            db = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
            // A null where clause deletes all rows and returns how many were removed.
            double rows = db.delete(CONFIG, null, null);
            Log.e(TAG, "deleteConfig " + " -> rows " + rows);
            if (rows > 0) {
                esCorrecto = true;
            }
        } catch (Exception ex) {
            mensaje = ex.getMessage() + " " + ex.getLocalizedMessage();
            Log.e(TAG, "deleteConfig -> ERROR -> " + mensaje);
        } finally {
            closeDataBase(db);
        }
        return esCorrecto;
    }

    /**
     * Same flow as deleteConfig, applied to the Cuenta table.
     */
    public static boolean deleteCuenta(Context context) {
        boolean esCorrecto = false;
        SQLiteDatabase db = null;
        try {
            File file = new File(dirApp(context), NAMEDB);
            if (!file.exists()) {
                Log.e(TAG, "deleteCuenta: No Existe la Base de Datos " + NAMEDB + " o No tiene Acceso a la SD");
                return esCorrecto;
            }
            db = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
            double rows = db.delete(CUENTA, null, null);
            Log.e(TAG, "deleteCuenta " + " -> rows " + rows);
            if (rows > 0) {
                esCorrecto = true;
            }
        } catch (Exception ex) {
            mensaje = ex.getMessage() + " " + ex.getLocalizedMessage();
            Log.e(TAG, "deleteCuenta -> ERROR -> " + mensaje);
        } finally {
            closeDataBase(db);
        }
        return esCorrecto;
    }

    /**
     * Removes the whole file and ignores the result of delete. The next save call recreates the
     * tables through validarDataBase and createDatabase.
     */
    public static void deleteDatabase(Context context) {
        File file = new File(dirApp(context), NAMEDB);
        if (file.exists()) {
            file.delete();
        }
    }

    /**
     * Clears the existing Temporal row instead of deleting it. The five identity columns are set
     * to empty strings, while mayor18 and mayor14 keep their values. Returns false when there was
     * no row to clear.
     */
    public static boolean deleteSesionRedesTemporal(Context context) {
        boolean esCorrecto = false;
        SQLiteDatabase db = null;
        try {
            // Schema check first: a mismatched file is deleted and rebuilt empty before the row
            // lookup.
            if (!validarDataBase(context)) {
                createDatabase(context);
            }
            File file = new File(dirApp(context), NAMEDB);
            if (!file.exists()) {
                Log.e(TAG, "deleteSesionRedesTemporal: No Existe la Base de Datos " + NAMEDB + " o No tiene Acceso a la SD");
                return esCorrecto;
            }
            db = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
            String query = "SELECT * FROM " + TEMPORAL;
            Cursor cursor = db.rawQuery(query, null);
            // True when the table has at least one row; the cursor is only needed for this check,
            // so it is closed right away.
            Boolean existeTemporal = cursor.moveToFirst();
            cursor.close();
            ContentValues content = new ContentValues();
            content.put("usuario", "");
            content.put("token", "");
            content.put("id", "");
            content.put("fechaInicio", "");
            content.put("plataforma", "");
            double rows = 0;
            if (existeTemporal) {
                // An empty where clause applies the update to every row in the table.
                rows = db.update(TEMPORAL, content, "", null);
            }
            Log.e(TAG, "deleteSesionRedesTemporal " + " -> rows " + rows);
            if (rows > 0) {
                esCorrecto = true;
            }
        } catch (Exception ex) {
            mensaje = ex.getMessage() + " " + ex.getLocalizedMessage();
            Log.e(TAG, "deleteSesionRedesTemporal -> ERROR -> " + mensaje);
        } finally {
            closeDataBase(db);
        }
        return esCorrecto;
    }

    /**
     * Same flow as deleteConfig, but removes the whole Temporal row, flags included, unlike
     * deleteSesionRedesTemporal.
     */
    public static boolean deleteSesionTemporal(Context context) {
        boolean esCorrecto = false;
        SQLiteDatabase db = null;
        try {
            File file = new File(dirApp(context), NAMEDB);
            if (!file.exists()) {
                Log.e(TAG, "deleteSesionTemporal: No Existe la Base de Datos " + NAMEDB + " o No tiene Acceso a la SD");
                return esCorrecto;
            }
            db = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
            double rows = db.delete(TEMPORAL, null, null);
            Log.e(TAG, "deleteSesionTemporal " + " -> rows " + rows);
            if (rows > 0) {
                esCorrecto = true;
            }
        } catch (Exception ex) {
            mensaje = ex.getMessage() + " " + ex.getLocalizedMessage();
            Log.e(TAG, "deleteSesionTemporal -> ERROR -> " + mensaje);
        } finally {
            closeDataBase(db);
        }
        return esCorrecto;
    }

    /**
     * Same flow as deleteConfig, applied to the Ubicacion table.
     */
    public static boolean deleteUbicacion(Context context) {
        boolean esCorrecto = false;
        SQLiteDatabase db = null;
        try {
            File file = new File(dirApp(context), NAMEDB);
            if (!file.exists()) {
                Log.e(TAG, "deleteUbicacion: No Existe la Base de Datos " + NAMEDB + " o No tiene Acceso a la SD");
                return esCorrecto;
            }
            db = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
            double rows = db.delete(UBICACION, null, null);
            Log.e(TAG, "deleteUbicacion " + " -> rows " + rows);
            if (rows > 0) {
                esCorrecto = true;
            }
        } catch (Exception ex) {
            mensaje = ex.getMessage() + " " + ex.getLocalizedMessage();
            Log.e(TAG, "deleteUbicacion -> ERROR -> " + mensaje);
        } finally {
            closeDataBase(db);
        }
        return esCorrecto;
    }

    /**
     * Returns the app's subfolder of the external files directory and creates it when missing. If
     * getExternalFilesDir returns null, the getPath call throws, the error is logged, and null is
     * returned. Callers then fail their own file.exists check.
     */
    public static File dirApp(Context context) {
        File file = null;
        try {
            File sd = context.getExternalFilesDir(null);
            file = new File(sd.getPath() + "/" + NAMEDIRAPP);
            // The result of mkdirs is not checked; callers rely on the later existence check of
            // the database file.
            if (!file.exists()) {
                file.mkdirs();
            } else {
                if (!file.isDirectory()) {
                    file.mkdirs();
                }
            }
            Log.e(TAG, "dirApp " + " -> " + file.getPath());
        } catch (Exception ex) {
            mensaje = ex.getMessage() + " " + ex.getLocalizedMessage();
            Log.e(TAG, "dirApp ERROR -> " + mensaje);
        }
        return file;
    }

    /**
     * Reverses encriptar: it Base64-decodes the text, decrypts it with the key from
     * generarClave(password), and builds a String from the plain bytes. Any failure propagates as
     * a checked exception, which getConfig catches and turns into a null result.
     */
    private static String desencriptar(String textoEncriptado, String password) throws UnsupportedEncodingException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {

        SecretKeySpec key = generarClave(password);
        Cipher c = Cipher.getInstance(AES);
        c.init(Cipher.DECRYPT_MODE, key);
        // The DEFAULT decoder skips the line breaks that encriptar's DEFAULT encoding inserts.
        byte[] decodedValue = Base64.decode(textoEncriptado, Base64.DEFAULT);
        byte[] decryptedVal = c.doFinal(decodedValue);
        String decryptedValue = new String(decryptedVal);
        return decryptedValue;

    }

    /**
     * Encrypts the text's bytes, which are UTF-8 on Android, with the key from
     * generarClave(password). It returns Base64 with the DEFAULT flag, which wraps long output and
     * ends with a newline. That full string is what lands in the clave column.
     */
    private static String encriptar(String texto, String password) throws UnsupportedEncodingException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {

        SecretKeySpec key = generarClave(password);
        Cipher c = Cipher.getInstance(AES);
        c.init(Cipher.ENCRYPT_MODE, key);
        byte[] encVal = c.doFinal(texto.getBytes());
        String encryptedValue = Base64.encodeToString(encVal, Base64.DEFAULT);
        return encryptedValue;

    }

    /**
     * SHA-256 of the UTF-8 password bytes gives 32 bytes, so the key is a 256-bit AES key. The
     * same password always yields the same key, which is what lets desencriptar reverse encriptar.
     */
    private static SecretKeySpec generarClave(String password) throws UnsupportedEncodingException, NoSuchAlgorithmException {
        MessageDigest digest = MessageDigest.getInstance("SHA-256");
        byte[] bytes = password.getBytes("UTF-8");
        digest.update(bytes, 0, bytes.length);
        byte[] key = digest.digest();
        SecretKeySpec secretKeySpec = new SecretKeySpec(key, "AES");
        return secretKeySpec;

    }

    /**
     * Checks only that the file exists, not that its tables match the schema; validarDataBase does
     * that.
     */
    public static boolean existeDataBase(Context context) {
        File file = new File(dirApp(context), NAMEDB);
        return file.exists();
    }

    /**
     * Builds the encryption password by plain concatenation: usuario "ana" and token "t1" give
     * "anat1local_yyyyMMddHHmmssSSS". The suffix is a fixed literal, so the result depends only on
     * the two arguments. A null usuario or token throws NullPointerException.
     */
    private static String generarTknMovil(String usuario, String token) {
        String sufijo = "local_yyyyMMddHHmmssSSS";
        return usuario.concat(token).concat(sufijo);

    }

    /**
     * Reads the first Config row and decrypts clave. It returns null when the file is missing, the
     * table is empty, or any step throws, including decryption.
     */
    public static Config getConfig(Context context) {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        Config config = null;
        try {
            File file = new File(dirApp(context), NAMEDB);
            if (!file.exists()) {
                Log.e(TAG, "getConfig: No Existe la Base de Datos " + NAMEDB + " o No tiene Acceso a la SD");
                return config;
            }
            db = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
            String query = "SELECT usuario, clave, token, fechaInicio FROM " + CONFIG;
            cursor = db.rawQuery(query, null);
            if (cursor.moveToFirst()) {
                String usuario = cursor.getString(cursor.getColumnIndex("usuario"));
                String clave = cursor.getString(cursor.getColumnIndex("clave"));
                String token = cursor.getString(cursor.getColumnIndex("token"));
                String fechaInicio = cursor.getString(cursor.getColumnIndex("fechaInicio"));
                // Works only while the stored usuario and token are exactly the pair saveConfig
                // encrypted with; changing either in the row without re-encrypting makes this
                // throw.
                String claveDesencriptada = desencriptar(clave, generarTknMovil(usuario, token));
                config = new Config();
                config.setUsuario(usuario);
                config.setClave(claveDesencriptada);
                config.setToken(token);
                config.setFechaInicio(fechaInicio);
            }
            cursor.close();
        } catch (Exception ex) {
            mensaje = ex.getMessage() + " " + ex.getLocalizedMessage();
            Log.e(TAG, "getConfig -> ERROR -> " + mensaje);
        } finally {
            if (db != null) db.close();
        }

        return config;
    }

    /**
     * Maps the first Cuenta row. The CuentaBancaria constructor takes id, idcl, idtd, doc, idbnc,
     * idtc, nc, tit, which is not the column order, so keep the argument positions aligned when
     * changing either side.
     */
    public static CuentaBancaria getCuenta(Context context) {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        CuentaBancaria cuenta = null;
        try {
            File file = new File(dirApp(context), NAMEDB);
            if (!file.exists()) {
                Log.e(TAG, "getCuenta: No Existe la Base de Datos " + NAMEDB + " o No tiene Acceso a la SD");
                return cuenta;
            }
            db = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
            String query = "SELECT id, idcl, doc, idtd, td, idbnc, bnc, idtc, tc, nc, tit FROM " + CUENTA;
            cursor = db.rawQuery(query, null);
            if (cursor.moveToFirst()) {
                // getInt converts the stored digits back to a number; text that is not numeric, or
                // NULL, reads as 0.
                int id = cursor.getInt(cursor.getColumnIndex("id"));
                int idcl = cursor.getInt(cursor.getColumnIndex("idcl"));
                String doc = cursor.getString(cursor.getColumnIndex("doc"));
                int idtd = cursor.getInt(cursor.getColumnIndex("idtd"));
                String td = cursor.getString(cursor.getColumnIndex("td"));
                int idbnc = cursor.getInt(cursor.getColumnIndex("idbnc"));
                String bnc = cursor.getString(cursor.getColumnIndex("bnc"));
                int idtc = cursor.getInt(cursor.getColumnIndex("idtc"));
                String tc = cursor.getString(cursor.getColumnIndex("tc"));
                String nc = cursor.getString(cursor.getColumnIndex("nc"));
                String tit = cursor.getString(cursor.getColumnIndex("tit"));

                cuenta = new CuentaBancaria(id, idcl, idtd, doc, idbnc, idtc, nc, tit);

            }
            cursor.close();
        } catch (Exception ex) {
            mensaje = ex.getMessage() + " " + ex.getLocalizedMessage();
            Log.e(TAG, "getCuenta -> ERROR -> " + mensaje);
        } finally {
            if (db != null) db.close();
        }
        return cuenta;
    }

    /**
     * Maps the first Temporal row, or returns null for a missing file, empty table or error.
     */
    public static SesionTemporal getSesionTemporal(Context context) {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        SesionTemporal sesionTemporal = null;
        try {
            File file = new File(dirApp(context), NAMEDB);
            if (!file.exists()) {
                Log.e(TAG, "getSesionTemporal: No Existe la Base de Datos " + NAMEDB + " o No tiene Acceso a la SD");
                return sesionTemporal;
            }
            db = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
            String query = "SELECT usuario, token, id, fechaInicio, plataforma, mayor18, mayor14 FROM " + TEMPORAL;
            cursor = db.rawQuery(query, null);
            if (cursor.moveToFirst()) {
                String usuario = cursor.getString(cursor.getColumnIndex("usuario"));
                String token = cursor.getString(cursor.getColumnIndex("token"));
                String id = cursor.getString(cursor.getColumnIndex("id"));
                String fechaInicio = cursor.getString(cursor.getColumnIndex("fechaInicio"));
                String plataforma = cursor.getString(cursor.getColumnIndex("plataforma"));
                // Normalizes the flag: a stored 1 (saveTemporal writes the string "1", which the
                // int column stores as 1) gives 1, while any other value, including NULL, gives 0.
                int mayor18 = cursor.getInt(cursor.getColumnIndex("mayor18")) == 1 ? 1 : 0;
                int mayor14 = cursor.getInt(cursor.getColumnIndex("mayor14")) == 1 ? 1 : 0;
                sesionTemporal = new SesionTemporal();
                sesionTemporal.setUsuario(usuario);
                sesionTemporal.setToken(token);
                sesionTemporal.setId(id);
                sesionTemporal.setFechaInicio(fechaInicio);
                sesionTemporal.setPlataforma(plataforma);
                sesionTemporal.setMayor18(mayor18);
                sesionTemporal.setMayor14(mayor14);
            }
            cursor.close();
        } catch (Exception ex) {
            mensaje = ex.getMessage() + " " + ex.getLocalizedMessage();
            Log.e(TAG, "getSesionTemporal -> ERROR -> " + mensaje);
        } finally {
            if (db != null) db.close();
        }
        return sesionTemporal;
    }

    /**
     * Maps the first Ubicacion row; the department and city codes come back as ints via getInt.
     */
    public static Ubicacion getUbicacion(Context context) {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        Ubicacion ubicacion = null;
        try {
            File file = new File(dirApp(context), NAMEDB);
            if (!file.exists()) {
                Log.e(TAG, "getUbicacion: No Existe la Base de Datos " + NAMEDB + " o No tiene Acceso a la SD");
                return ubicacion;
            }
            db = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
            String query = "SELECT codigoDepartamento, departamento, codigoCiudad, ciudad, fechaInicio, direccionSeleccionada FROM " + UBICACION;
            cursor = db.rawQuery(query, null);
            if (cursor.moveToFirst()) {
                int departamentoId = cursor.getInt(cursor.getColumnIndex("codigoDepartamento"));
                String departamento = cursor.getString(cursor.getColumnIndex("departamento"));
                int municipioId = cursor.getInt(cursor.getColumnIndex("codigoCiudad"));
                String municipio = cursor.getString(cursor.getColumnIndex("ciudad"));
                String fechaInicio = cursor.getString(cursor.getColumnIndex("fechaInicio"));
                int direccionSeleccionada = cursor.getInt(cursor.getColumnIndex("direccionSeleccionada"));
                ubicacion = new Ubicacion();
                ubicacion.setCodigoDepartamento(departamentoId);
                ubicacion.setDepartamento(departamento);
                ubicacion.setCodigoCiudad(municipioId);
                ubicacion.setCiudad(municipio);
                ubicacion.setFechaInicio(fechaInicio);
                ubicacion.setDireccionSeleccionada(direccionSeleccionada);
            }
            cursor.close();
        } catch (Exception ex) {
            mensaje = ex.getMessage() + " " + ex.getLocalizedMessage();
            Log.e(TAG, "getUbicacion -> ERROR -> " + mensaje);
        } finally {
            if (db != null) db.close();
        }
        return ubicacion;
    }

    /**
     * Returns the index of the first Direccion whose id equals direccionId. For ids [5, 9, 12],
     * direccionId 9 gives 1 and 7 gives 0. A null list, an empty list and no match all give 0, the
     * same as a match at index 0.
     */
    public static int obtenerPosicionDireccion(List<Direccion> direcciones, int direccionId) {
        int posicion = 0;
        if (direcciones != null) {
            for (int i = 0; i < direcciones.size(); i++) {
                int id = direcciones.get(i).getId();
                if (id == direccionId) {
                    posicion = i;
                    break;
                }
            }
        }
        return posicion;
    }

    /**
     * Replaces the Config row, then refreshes Ubicacion when the user has at least one address.
     * The result reflects only the Config insert.
     */
    public static boolean saveConfig(Context context, String usuario, String clave, String token, String fechaInicio, Usuario user) {
        boolean esCorrecto = false;
        SQLiteDatabase db = null;
        try {
            // May delete a file whose schema differs, after which createDatabase rebuilds all
            // tables empty.
            if (!validarDataBase(context)) {
                createDatabase(context);
            }
            File file = new File(dirApp(context), NAMEDB);
            if (!file.exists()) {
                Log.e(TAG, "saveConfig: No Existe la Base de Datos " + NAMEDB + " o No tiene Acceso a la SD");
                return esCorrecto;
            }
            db = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
            // Clears the old row first so that after the insert the table holds exactly one
            // configuration.
            db.delete(CONFIG, null, null);
            // Key comes from usuario plus token, so getConfig can only decrypt while both stay
            // unchanged in the row; neither may be null.
            String claveEncriptada = encriptar(clave, generarTknMovil(usuario, token));
            ContentValues content = new ContentValues();
            content.put("usuario", usuario);
            content.put("clave", claveEncriptada);
            content.put("token", token);
            content.put("fechaInicio", fechaInicio);
            // insertOrThrow returns the new row id, which is positive on success, and throws on
            // failure, which sends control to the catch.
            long rows = db.insertOrThrow(CONFIG, null, content);
            Log.e(TAG, "saveConfig " + " -> rows " + rows);
            int municipioId = 0;
            int departamentoId = 0;
            String municipio = "";
            String departamento = "";
            int direccionSeleccionada = 0;
            // The location step runs only when the user has a non-empty address list; otherwise
            // the Ubicacion table is left untouched.
            if (user != null) {
                if (user.getDirecciones() != null && !user.getDirecciones().isEmpty()) {
                	Direccion direccion = user.getDirecciones().get(0);
                	if (direccion != null) {
                        departamentoId = direccion.getDepartamentoId();
                        departamento = direccion.getDepartamento();
                        municipioId = direccion.getMunicipioId();
                        municipio = direccion.getMunicipio();
                        direccionSeleccionada = direccion.getId();
                    }
                    // A stored location overrides the first address's department and city, while
                    // its selected address id wins only when non-zero. For example, first address
                    // id 7 with a stored id of 0 keeps 7, but a stored 12 gives 12. getUbicacion
                    // and saveUbicacion open their own connections while this method's connection
                    // is still open.
                    Ubicacion ubicacion = Session.getUbicacion(context);
                    if (ubicacion != null) {
                    	departamentoId = ubicacion.getCodigoDepartamento();
                        departamento = ubicacion.getDepartamento();
                        municipioId = ubicacion.getCodigoCiudad();
                        municipio = ubicacion.getCiudad();
                        int seleccionada = ubicacion.getDireccionSeleccionada();
                        if (seleccionada != 0) direccionSeleccionada = seleccionada;
                    }
                    // The boolean from saveUbicacion is not checked, so esCorrecto still depends
                    // only on the Config insert.
                    Session.saveUbicacion(context, departamentoId, departamento, municipioId, municipio, Util.GenerarFechaMovil(), direccionSeleccionada);
                }
            }
            if (rows > 0) {
                esCorrecto = true;
            }
        } catch (Exception ex) {
            mensaje = ex.getMessage() + " " + ex.getLocalizedMessage();
            Log.e(TAG, "saveConfig -> ERROR -> " + mensaje);
        } finally {
            closeDataBase(db);
        }
        return esCorrecto;
    }

    /**
     * Replaces the single Cuenta row. The parameters arrive as id, idcl, idtd, td, doc, ..., which
     * is not the column order, so each value is put under its column name.
     */
    public static boolean saveCuenta(Context context, int id, int idcl, int idtd, String td, String doc, int idbnc, String bnc, int idtc, String tc, String nc, String tit) {
        boolean esCorrecto = false;
        SQLiteDatabase db = null;
        try {
            if (!validarDataBase(context)) {
                createDatabase(context);
            }
            File file = new File(dirApp(context), NAMEDB);
            if (!file.exists()) {
                Log.e(TAG, "saveCuenta: No Existe la Base de Datos " + NAMEDB + " o No tiene Acceso a la SD");
                return esCorrecto;
            }
            db = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
            // Clears all rows so the table holds only the account inserted below.
            db.delete(CUENTA, null, null);

            ContentValues content = new ContentValues();
            content.put("id", id);
            content.put("idcl", idcl);
            content.put("doc", doc);
            content.put("idtd", idtd);
            content.put("td", td);
            content.put("idbnc", idbnc);
            content.put("bnc", bnc);
            content.put("idtc", idtc);
            content.put("tc", tc);
            content.put("nc", nc);
            content.put("tit", tit);
            double rows = db.insertOrThrow(CUENTA, null, content);
            Log.e(TAG, "saveCuenta " + " -> rows " + rows);
            if (rows > 0) {
                esCorrecto = true;
            }
        } catch (Exception ex) {
            mensaje = ex.getMessage() + " " + ex.getLocalizedMessage();
            Log.e(TAG, "saveCuenta -> ERROR -> " + mensaje);
        } finally {
            closeDataBase(db);
        }
        return esCorrecto;
    }

    /**
     * Merges into the single Temporal row: an empty-string argument leaves that column out, so an
     * update keeps its old value. For example, ("", "t2", "", "", "", "", "") changes only token.
     * A null argument throws NullPointerException, which is caught, and the method returns false.
     */
    public static boolean saveTemporal(Context context, String usuario, String token, String id, String plataforma, String fechaInicio, String mayor18, String mayor14) {
        boolean esCorrecto = false;
        SQLiteDatabase db = null;
        try {
            if (!validarDataBase(context)) {
                createDatabase(context);
            }
            File file = new File(dirApp(context), NAMEDB);
            if (!file.exists()) {
                Log.e(TAG, "saveTemporal: No Existe la Base de Datos " + NAMEDB + " o No tiene Acceso a la SD");
                return esCorrecto;
            }
            db = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
            String query = "SELECT * FROM " + TEMPORAL;
            Cursor cursor = db.rawQuery(query, null);
            Boolean existeTemporal = cursor.moveToFirst();
            cursor.close();
            ContentValues content = new ContentValues();
            if (!usuario.equals("")) {
                content.put("usuario", usuario);
            }
            if (!token.equals("")) {
                content.put("token", token);
            }
            if (!id.equals("")) {
                content.put("id", id);
            }
            if (!fechaInicio.equals("")) {
                content.put("fechaInicio", fechaInicio);
            }
            if (!plataforma.equals("")) {
                content.put("plataforma", plataforma);
            }
            if (!mayor18.equals("")) {
                content.put("mayor18", mayor18);
            }
            if (!mayor14.equals("")) {
                content.put("mayor14", mayor14);
            }

            double rows = 0;
            // Inserts when the table is empty and otherwise updates every row. If every argument
            // is empty on an existing row, update rejects the empty ContentValues with an
            // exception and the method returns false.
            if (!existeTemporal) {
                rows = db.insertOrThrow(TEMPORAL, null, content);
            } else {
                rows = db.update(TEMPORAL, content, "", null);
            }
            Log.e(TAG, "saveTemporal " + " -> rows " + rows);
            if (rows > 0) {
                esCorrecto = true;
            }
        } catch (Exception ex) {
            mensaje = ex.getMessage() + " " + ex.getLocalizedMessage();
            Log.e(TAG, "saveTemporal -> ERROR -> " + mensaje);
        } finally {
            closeDataBase(db);
        }
        return esCorrecto;
    }

    /**
     * Replaces the single Ubicacion row with the given values; saveConfig also calls it.
     */
    public static boolean saveUbicacion(Context context, int departamentoId, String departamento, int municipioId, String municipio, String fechaInicio, int direccionSeleccionada) {
        boolean esCorrecto = false;
        SQLiteDatabase db = null;
        try {
            if (!validarDataBase(context)) {
                createDatabase(context);
            }
            File file = new File(dirApp(context), NAMEDB);
            if (!file.exists()) {
                Log.e(TAG, "saveUbicacion: No Existe la Base de Datos " + NAMEDB + " o No tiene Acceso a la SD");
                return esCorrecto;
            }
            db = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
            // Clears every row so the insert leaves exactly one location.
            db.delete(UBICACION, null, null);
            ContentValues content = new ContentValues();
            content.put("codigoDepartamento", departamentoId);
            content.put("departamento", departamento);
            content.put("codigoCiudad", municipioId);
            content.put("ciudad", municipio);
            content.put("fechaInicio", fechaInicio);
            content.put("direccionSeleccionada", direccionSeleccionada);
            double rows = db.insertOrThrow(UBICACION, null, content);
            Log.e(TAG, "saveUbicacion " + " -> rows " + rows);
            if (rows > 0) {
                esCorrecto = true;
            }
        } catch (Exception ex) {
            mensaje = ex.getMessage() + " " + ex.getLocalizedMessage();
            Log.e(TAG, "saveUbicacion -> ERROR -> " + mensaje);
        } finally {
            closeDataBase(db);
        }
        return esCorrecto;
    }


    /**
     * Returns true only when the file exists and each table in TABLAS has the same column count as
     * its field array. It returns false for a missing file (nothing deleted), a count mismatch
     * (file deleted), or an error. Only counts are compared, so a change that keeps the count
     * leaves the old file in place.
     */
    public static boolean  validarDataBase(Context context) {
        boolean existeDb = false;
        SQLiteDatabase db = null;
        try {
            boolean existeDataBase = existeDataBase(context);
            if (existeDataBase) {
                File file = new File(dirApp(context), NAMEDB);
                db = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
                // Eliminar la base de datos si existe una diferencia en campos
                existeDb = true;
                for (String tabla : TABLAS) {
                    String query = "PRAGMA table_info(" + tabla + ")";
                    Cursor cursor = db.rawQuery(query, null);
                    Log.e(TAG, "validarDataBase query: " + " " + query);
                    if (tabla.equalsIgnoreCase(CONFIG)) {
                        if (cursor.getCount() != camposConfig.length) {
                            existeDb = false;
                            break;
                        }
                    } else if (tabla.equalsIgnoreCase(UBICACION)) {
                        if (cursor.getCount() != camposUbicacion.length) {
                            existeDb = false;
                            break;
                        }
                    } else if (tabla.equalsIgnoreCase(TEMPORAL)) {
                        if (cursor.getCount() != camposTemporal.length) {
                            existeDb = false;
                            break;
                        }
                    } else if (tabla.equalsIgnoreCase(CUENTA)) {
                        if (cursor.getCount() != camposCuenta.length) {
                            existeDb = false;
                            break;
                        }
                    }
                    if (cursor != null) cursor.close();
                }

                // Deleting the file loses every table's data, not just the mismatched one; the
                // caller's createDatabase then rebuilds all four tables empty.
                if (!existeDb) {
                    deleteDatabase(context);
                    Log.i(TAG, "hay diferencia en campos se elimina " + NAMEDB + " ");
                }
            }
        } catch (Exception ex) {
            // Any error is reported as not valid, but on this path the file is not deleted.
            existeDb = false;
            mensaje = ex.getMessage();
            Log.e(TAG, "hayCampoEnTabla: " + mensaje, ex);
        } finally {
            closeDataBase(db);
        }
        return existeDb;

    }
}
