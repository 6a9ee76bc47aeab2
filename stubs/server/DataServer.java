// Stand-in for the club-data server that the app downloads from and posts to, which can't be had
// here. It loads the plain text files of stubs/server/data (a small season of club 4, app 2) and
// answers every address of the app on 127.0.0.1:80 (http) and :443 (https) with text computed from
// that state, in the row formats the app's parsers read (project notes, "Data formats"); posts
// (comments, likes, ratings, coins, predictions) change that state in memory until it stops.
// Dates in the data are relative: "+2 21:00" is two days after the start day at 21:00 and "-30m" is
// 30 minutes before the request, both served as Buenos Aires times. Images are plain placeholders.
// Run: java stubs/server/DataServer.java [--keystore target/stubs/server.p12 --storepass changeit]
//      [--data stubs/server/data]  (or -Dkeystore= -Dstorepass=); without a key store no https.
import com.sun.net.httpserver.*;
import java.awt.*;
import java.awt.image.BufferedImage;
import java.io.*;
import java.math.BigInteger;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.security.*;
import java.time.*;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.regex.*;
import java.util.stream.*;
import javax.imageio.ImageIO;
import javax.net.ssl.*;

/**
 * Loads the text tables under the data folder into static lists and maps, and only then starts an
 * HTTPS server on port 443 (when a key store is given) and an HTTP server on port 80, both on the
 * loopback address. Both servers send every request to atender. It lowercases the path, gathers
 * parameters from the query and any POST body into lists per key, and calls responder while
 * holding a lock on the class. Because of that lock, reads and posts of matches, comments, votes,
 * ratings, users, predictions and cached images share the static state one request at a time.
 * responder chooses a handler by path prefix, by a fixed file name, or by the base name of a .asp
 * address. When no handler matches, it falls back to a .txt table of that name, and otherwise
 * answers 404. Relative dates are turned into absolute times on each request, so times served as
 * minutes before the request always fall that far before the moment they are read.
 */
public class DataServer {
    static final ZoneId BA = ZoneId.of("America/Argentina/Buenos_Aires");
    static final DateTimeFormatter F = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    static final Pattern DIA = Pattern.compile("([+-]\\d+) (\\d\\d:\\d\\d)"), MIN = Pattern.compile("([+-]\\d+)m");
    static final String CLUB = "boca";               // crest key of club 4
    static final String KEY = "YOUR_SECURE_KEY";     // ConstValues.fmbSecureKey
    static final String WEB = "http://www.futbolapps.example";
    static final Map<String, String> APPS = Map.of("2", "Mundo Azul y Oro", "3", "Planeta River Plate"); // idApp -> name in the ranking

    record Resp(int code, String type, byte[] body) {}
    record Partido(String[] f, List<String> tags) {}

    static Path data;
    static LocalDate dia;
    static List<Partido> partidos = new ArrayList<>();
    static List<String> goles, formaciones, estadisticas, incidencias;
    static List<String[]> comentarios = new ArrayList<>(), noticias = new ArrayList<>(), feeds = new ArrayList<>();
    static Set<String> votos = new HashSet<>();                          // device|comment already rated
    static Map<String, Map<String, Integer>> puntajes = new HashMap<>(); // player -> device -> 1..5
    static Map<String, Integer> idsCalificacion = new HashMap<>();       // device|player -> id
    static Map<String, String[]> usuarios = new LinkedHashMap<>();       // idGoogle -> usuario, email, app, monedas, puntos
    static Map<String, String> pronosticos = new HashMap<>();            // idGoogle|idPartido -> l,e,v
    static Map<String, byte[]> imagenes = new HashMap<>();

    public static void main(String[] a) throws Exception {
        System.setProperty("java.awt.headless", "true");
        Map<String, String> o = new HashMap<>();
        for (int i = 0; i + 1 < a.length; i += 2) o.put(a[i].replace("--", ""), a[i + 1]);
        data = Paths.get(o.getOrDefault("data", System.getProperty("data", "stubs/server/data")));
        dia = LocalDate.now(BA);
        cargar();
        String ks = o.getOrDefault("keystore", System.getProperty("keystore"));
        if (ks != null) {
            char[] pw = o.getOrDefault("storepass", System.getProperty("storepass", "changeit")).toCharArray();
            KeyStore k = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(ks)) { k.load(in, pw); }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(k, pw);
            SSLContext ctx = SSLContext.getInstance("TLS");
            ctx.init(kmf.getKeyManagers(), null, null);
            HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
            https.setHttpsConfigurator(new HttpsConfigurator(ctx));
            arrancar(https);
        }
        arrancar(HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0));   // last: port 80 answering means ready
        System.out.println("DataServer ready, start day " + dia);
    }

    static void arrancar(HttpServer s) {
        s.createContext("/", DataServer::atender);
        s.setExecutor(Executors.newCachedThreadPool());
        s.start();
    }

    static List<String> lineas(String nombre) throws IOException {
        Path p = data.resolve(nombre);
        if (!Files.exists(p)) return new ArrayList<>();
        return Files.readAllLines(p, StandardCharsets.UTF_8).stream()
                .filter(l -> !l.isBlank() && !l.startsWith("#")).collect(Collectors.toList());
    }

    static void cargar() throws IOException {
        for (String l : lineas("partidos.txt")) {
            int i = l.indexOf('|');
            partidos.add(new Partido(l.substring(i + 1).split(",", -1), List.of(l.substring(0, i).trim().split("\\s+"))));
        }
        goles = lineas("goles.txt");
        formaciones = lineas("formaciones.txt");
        estadisticas = lineas("estadisticas.txt");
        incidencias = lineas("incidencias.txt");
        for (String l : lineas("comentarios.txt")) comentarios.add(l.split(",", 8));
        for (String l : lineas("noticias.txt")) noticias.add(l.split(",", 7));
        for (String l : lineas("getfeedsporequipo.txt")) feeds.add(l.split(",", -1));
        for (String l : lineas("usuarios.txt")) { String[] u = l.split(","); usuarios.put(u[0], Arrays.copyOfRange(u, 1, 6)); }
        for (String l : lineas("pronosticos.txt")) { String[] r = l.split(",", 3); pronosticos.put(r[0] + "|" + r[1], r[2]); }
        for (String l : lineas("calificaciones.txt")) {
            String[] r = l.split(",");
            List<String[]> js = calificables(r[0]);
            String[] ps = r[2].trim().split("\\s+");
            for (int i = 0; i < ps.length && i < js.size(); i++) calificar(r[1], js.get(i)[0], Integer.parseInt(ps[i]));
        }
    }

    static void atender(HttpExchange x) throws IOException {
        Resp r;
        try {
            String path = x.getRequestURI().getPath().toLowerCase().replaceAll("/+", "/");
            Map<String, List<String>> p = new HashMap<>();
            parametros(p, x.getRequestURI().getRawQuery());
            if (x.getRequestMethod().equalsIgnoreCase("POST"))
                parametros(p, new String(x.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1));
            synchronized (DataServer.class) { r = responder(path, p); }
        } catch (Exception e) {
            e.printStackTrace();
            r = texto(500, "ERROR");
        }
        System.out.println(x.getRequestMethod() + " " + x.getRequestHeaders().getFirst("Host") + x.getRequestURI() + " " + r.code);
        x.getResponseHeaders().set("Content-Type", r.type);
        x.sendResponseHeaders(r.code, r.body.length == 0 ? -1 : r.body.length);
        if (r.body.length > 0) try (OutputStream os = x.getResponseBody()) { os.write(r.body); }
        x.close();
    }

    static void parametros(Map<String, List<String>> p, String s) {
        if (s == null) return;
        for (String kv : s.replaceFirst("^\\?", "").split("&")) {
            if (kv.isEmpty()) continue;
            int i = kv.indexOf('=');
            String k = URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), StandardCharsets.ISO_8859_1).toLowerCase();
            p.computeIfAbsent(k, z -> new ArrayList<>()).add(i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), StandardCharsets.ISO_8859_1));
        }
    }

    static String get(Map<String, List<String>> p, String k) {
        List<String> v = p.get(k);
        return v == null || v.isEmpty() ? "" : v.get(0);
    }

    static Resp texto(int code, String s) {
        return new Resp(code, "text/plain; charset=UTF-8", s.getBytes(StandardCharsets.UTF_8));
    }

    static Resp texto(String s) { return texto(200, s); }

    static Resp html(String s) { return new Resp(200, "text/html; charset=UTF-8", s.getBytes(StandardCharsets.UTF_8)); }

    static Resp responder(String path, Map<String, List<String>> p) throws Exception {
        String n = path.substring(path.lastIndexOf('/') + 1), base = n.replaceFirst("\\.[a-z]+$", "");
        if (path.startsWith("/rss/")) return rss(base);
        if (path.startsWith("/noticias/")) return articulo(base);
        if (path.startsWith("/fotos/")) return new Resp(200, "image/jpeg", imagen("jpg", base, 320, 180, color(base, 0.35f), color(base + "*", 0.8f)));
        if (path.startsWith("/apps/escudos/")) return new Resp(200, "image/png", imagen("png", base, 64, 64, null, color(base, 0.85f)));
        if (n.equals("draw.png")) return new Resp(200, "image/png", imagen("llave", path, 400, 300, Color.WHITE, color(path, 0.7f)));
        if (n.equals("basesprp.html")) return html(Files.readString(data.resolve("basesPRP.html")));
        if (path.matches("/torneos/partido\\d+\\.txt")) return texto(partido(base.substring(7)));
        if (path.matches("/torneos/goles\\d+\\.txt")) return texto(detalle(goles, base.substring(5), ";"));
        if (!n.endsWith(".asp")) return texto(404, "Not found");
        String id = get(p, "idpartido");
        switch (base) {
            case "getcalendarioporequipo": return lista(club(), false);
            case "getpartidosfinalizados": return lista(club().filter(DataServer::finalizado), true);
            case "getproximopartidoporequipo":
                return lista(club().filter(q -> !finalizado(q) && !q.f[5].equals("Suspendido")).sorted(porFecha()).limit(1), false);
            case "getfixtureporequipotorneolocal": return lista(club().filter(q -> etiqueta(q, "L:") != null), false);
            case "getfixtureporequipotransicion": return lista(club().filter(q -> etiqueta(q, "T:") != null), false);
            case "getfixturefactualtorneolocal": return lista(con("L:" + actual("L:")), false);
            case "getfixtureactualportorneotransicion": return lista(con("T:" + actual("T:")), false);
            case "getfixtureactualportorneocsuperliga": return lista(con("C"), false);
            case "gettiposdepartidoportorneolocal": return texto(String.join("\n", rondas("L:")));
            case "gettiposdepartidoportorneotransicion": return texto(String.join("\n", rondas("T:")));
            case "getpartidostorneolocal": return lista(con("L:" + get(p, "idtipodepartido")), false);
            case "getpartidostransicion": return lista(con("T:" + get(p, "idtipodepartido")), false);
            case "getpartidos": return lista(con("G:" + get(p, "idtorneo") + "-" + get(p, "idtipodepartido")), false);
            case "getpartidosfasefinal": return lista(con("FF:" + get(p, "idtorneo")), false);
            case "getpartidoscopalibertadores": return lista(con("LIB"), false);
            case "getpartidosfasefinalporequipocopalibertadores": return lista(con("LIBF"), false);
            case "getpartidosfasefinalporequipocopasudamericana": return lista(con("SUD"), false);
            case "getpartidosfasefinalporequipocopasuperliga": return lista(con("SUP"), false);
            case "getposicionestorneolocal": return posiciones("L:", true);
            case "getposicionestransicionzona1": return posiciones("Z:1", false);
            case "getposicionestransicionzona2": return posiciones("Z:2", false);
            case "getposicionescopalibertadores": return posiciones("LIB", false);
            case "getposicionesportorneo": return posiciones("G:" + get(p, "idtorneo") + "-", true);
            case "getposicionesportorneoytipodepartido": return posiciones("G:" + get(p, "idtorneo") + "-" + get(p, "idtipodepartido"), false);
            case "getpartido": return texto(partido(id));
            case "getgoles": return texto(detalle(goles, id, ";"));
            case "getjugadoresporpartidofpt": return texto(detalle(formaciones, id, ","));
            case "getestadisticasporpartidofpt": return texto(detalle(estadisticas, id, ","));
            case "getincidencias": return texto(detalle(incidencias, id, ","));
            case "getcomentarios2": return texto(comentarios.stream().filter(c -> c[0].equals(id))
                    .sorted(Comparator.comparing((String[] c) -> Integer.parseInt(c[1])))
                    .map(c -> String.join(",", c[1], c[2], fecha(c[3]), c[4], c[5], c[6], c[7])).collect(Collectors.joining("\n")));
            case "insertcomentario": return comentar(p);
            case "updatemegusta": return votar(p, 5);
            case "updatenomegusta": return votar(p, 6);
            case "getcalificacionesjugadoresporpartido": return calificaciones(id, get(p, "iddispositivo"));
            case "updinscalificaciones": {
                List<String> js = p.getOrDefault("idjugadorporpartido", List.of()), ps = p.get("puntajeusuario");
                for (int i = 0; i < js.size(); i++) calificar(get(p, "iddispositivo"), js.get(i), Integer.parseInt(ps.get(i)));
                return texto("OK");
            }
            case "getprodeactualpordispositivo": return prode(get(p, "iddispositivo"));
            case "getposicionesprode": return ranking();
            case "getrecompensas": {
                String[] u = usuarios.get(get(p, "idgoogle"));
                return texto(u == null ? "0" : u[3]);
            }
            case "updinsrecompensas": {
                if (!firmaValida(p)) return texto(403, "ERROR: firma invalida");
                String[] u = usuario(p, "idapp");
                u[3] = String.valueOf(Integer.parseInt(u[3]) + Integer.parseInt(get(p, "cantidad")));
                return texto("OK");
            }
            case "updinsprode": return pronosticar(p);
            default: {
                Path f = data.resolve(base + ".txt");   // fixed tables: config, feeds, squad, scorers, averages
                return Files.exists(f) ? texto(String.join("\n", lineas(base + ".txt"))) : texto(404, "Not found");
            }
        }
    }

    // ---- dates
    static LocalDateTime cuando(String v) {
        Matcher m = DIA.matcher(v);
        if (m.matches()) return dia.plusDays(Integer.parseInt(m.group(1))).atTime(LocalTime.parse(m.group(2)));
        m = MIN.matcher(v);
        if (m.matches()) return LocalDateTime.now(BA).withNano(0).plusMinutes(Integer.parseInt(m.group(1)));
        return v.isEmpty() ? null : LocalDateTime.parse(v, F);
    }

    static String fecha(String v) {
        LocalDateTime t = cuando(v);
        return t == null ? v : t.format(F);
    }

    // ---- matches
    static String fila(Partido q, int campos) {
        String[] f = Arrays.copyOf(q.f, campos);
        f[6] = fecha(f[6]);
        f[16] = fecha(f[16]);
        return String.join(",", f);
    }

    static Comparator<Partido> porFecha() { return Comparator.comparing(q -> cuando(q.f[6])); }

    static boolean finalizado(Partido q) { return q.f[5].equals("Finalizado"); }

    static String etiqueta(Partido q, String prefijo) {
        return q.tags.stream().filter(t -> t.startsWith(prefijo)).findFirst().orElse(null);
    }

    static Stream<Partido> club() { return partidos.stream().filter(q -> q.f[12].equals(CLUB) || q.f[13].equals(CLUB)); }

    static Stream<Partido> con(String tag) { return partidos.stream().filter(q -> q.tags.contains(tag)); }

    static Partido porId(String id) { return partidos.stream().filter(q -> q.f[14].equals(id)).findFirst().orElse(null); }

    static Resp lista(Stream<Partido> s, boolean recientesPrimero) {
        Comparator<Partido> c = recientesPrimero ? porFecha().reversed() : porFecha();
        return texto(s.sorted(c).map(q -> fila(q, q.f.length)).collect(Collectors.joining("\n")));
    }

    static String partido(String id) {
        Partido q = porId(id);
        return q == null ? "" : fila(q, q.f.length);
    }

    static List<String> rondas(String prefijo) {
        return partidos.stream().map(q -> etiqueta(q, prefijo)).filter(Objects::nonNull).map(t -> t.substring(prefijo.length()))
                .distinct().sorted(Comparator.comparing(Integer::parseInt)).collect(Collectors.toList());
    }

    // The current round is the first one with a match still to finish, else the last one.
    static String actual(String prefijo) {
        List<String> rs = rondas(prefijo);
        return rs.stream().filter(r -> con(prefijo + r).anyMatch(q -> !finalizado(q))).findFirst().orElse(rs.isEmpty() ? "" : rs.get(rs.size() - 1));
    }

    // Standings of the teams in the matches whose tag equals (or, with prefijo, starts with) tag.
    static Resp posiciones(String tag, boolean prefijo) {
        Map<String, int[]> t = new LinkedHashMap<>();
        Map<String, String> escudos = new HashMap<>();
        for (Partido q : partidos) {
            if (!q.tags.stream().anyMatch(g -> prefijo ? g.startsWith(tag) : g.equals(tag))) continue;
            for (int s = 0; s < 2; s++) {
                String eq = q.f[s * 3];
                escudos.put(eq, q.f[12 + s]);
                int[] v = t.computeIfAbsent(eq, k -> new int[7]);   // puntos, pj, pg, pe, pp, gf, gc
                if (!finalizado(q)) continue;
                int gf = Integer.parseInt(q.f[1 + s]), gc = Integer.parseInt(q.f[2 - s]);
                v[0] += gf > gc ? 3 : gf == gc ? 1 : 0;
                v[1]++;
                v[gf > gc ? 2 : gf == gc ? 3 : 4]++;
                v[5] += gf;
                v[6] += gc;
            }
        }
        return texto(t.entrySet().stream()
                .sorted(Comparator.comparing((Map.Entry<String, int[]> e) -> -e.getValue()[0])
                        .thenComparing(e -> e.getValue()[6] - e.getValue()[5]).thenComparing(e -> -e.getValue()[5]))
                .map(e -> e.getKey() + "," + Arrays.stream(e.getValue()).mapToObj(String::valueOf).collect(Collectors.joining(",")) + "," + escudos.get(e.getKey()))
                .collect(Collectors.joining("\n")));
    }

    // Rows of a detail file (goals, line-ups, statistics, incidents) whose first field is the match id.
    static String detalle(List<String> filas, String id, String sep) {
        return filas.stream().filter(l -> l.startsWith(id + sep)).map(l -> l.substring(id.length() + 1)).collect(Collectors.joining("\n"));
    }

    // ---- comments
    static Resp comentar(Map<String, List<String>> p) {
        if (get(p, "idpartido").isEmpty() || get(p, "comentario").isEmpty()) return texto("ERROR");
        int id = comentarios.stream().mapToInt(c -> Integer.parseInt(c[1])).max().orElse(0) + 1;
        comentarios.add(new String[] {get(p, "idpartido"), String.valueOf(id), get(p, "iddispositivo"),
                LocalDateTime.now(BA).format(F), get(p, "nickname").replaceAll("[,\r\n]", " "), "0", "0",
                get(p, "comentario").replaceAll("[\r\n]", " ")});
        return texto("OK");
    }

    // A device counts once per comment, liking or not; answers 1 when counted and 0 otherwise.
    static Resp votar(Map<String, List<String>> p, int campo) {
        String idc = get(p, "idcomentario");
        String[] c = comentarios.stream().filter(x -> x[1].equals(idc)).findFirst().orElse(null);
        if (c == null || !votos.add(get(p, "iddispositivo") + "|" + idc)) return texto("0");
        c[campo] = String.valueOf(Integer.parseInt(c[campo]) + 1);
        return texto("1");
    }

    // ---- player ratings: the club's starters in the match line-up; idJugadorPorPartido = idPartido * 100 + line-up row
    static List<String[]> calificables(String id) {
        Partido q = porId(id);
        List<String[]> js = new ArrayList<>();
        if (q == null) return js;
        String lado = q.f[12].equals(CLUB) ? "LOCAL" : q.f[13].equals(CLUB) ? "VISITANTE" : "";
        List<String> fs = formaciones.stream().filter(l -> l.startsWith(id + ",")).collect(Collectors.toList());
        for (int i = 0; i < fs.size(); i++) {
            String[] r = fs.get(i).split(",");
            if (r[1].equals(lado) && r[5].equals("TITULARES")) js.add(new String[] {String.valueOf(Long.parseLong(id) * 100 + i + 1), r[3], r[4]});
        }
        return js;
    }

    static void calificar(String disp, String jugador, int puntaje) {
        Map<String, Integer> m = puntajes.computeIfAbsent(jugador, k -> new HashMap<>());
        if (puntaje <= 0) { m.remove(disp); return; }
        m.put(disp, Math.min(puntaje, 5));
        idsCalificacion.computeIfAbsent(disp + "|" + jugador, k -> idsCalificacion.size() + 1);
    }

    static Resp calificaciones(String id, String disp) {
        return texto(calificables(id).stream().map(j -> {
            Map<String, Integer> m = puntajes.getOrDefault(j[0], Map.of());
            long global = Math.round(m.values().stream().mapToInt(Integer::intValue).average().orElse(0));
            return String.join(",", j[0], j[1], j[2], String.valueOf(m.getOrDefault(disp, 0)),
                    String.valueOf(idsCalificacion.getOrDefault(disp + "|" + j[0], 0)), String.valueOf(global));
        }).collect(Collectors.joining("\n")));
    }

    // ---- predictions and coins
    static boolean firmaValida(Map<String, List<String>> p) throws Exception {
        byte[] d = MessageDigest.getInstance("MD5").digest((get(p, "idgoogle") + KEY).getBytes(StandardCharsets.UTF_8));
        return !get(p, "idgoogle").isEmpty() && String.format("%032x", new BigInteger(1, d)).equals(get(p, "token"));
    }

    static String[] usuario(Map<String, List<String>> p, String app) {
        String[] u = usuarios.computeIfAbsent(get(p, "idgoogle"), k -> new String[] {"", "", "", "0", "0"});
        if (!get(p, "usuario").isEmpty()) u[0] = get(p, "usuario").replace(",", " ");
        if (!get(p, "email").isEmpty()) u[1] = get(p, "email").replace(",", " ");
        if (!get(p, app).isEmpty()) u[2] = get(p, app);
        return u;
    }

    static Stream<Partido> prodes() { return partidos.stream().filter(q -> etiqueta(q, "P:") != null).sorted(porFecha()); }

    static Resp prode(String idGoogle) {
        return texto(prodes().map(q -> fila(q, 20) + "," + pronosticos.getOrDefault(idGoogle + "|" + q.f[14], "0,0,0") + ","
                + etiqueta(q, "P:").substring(2)).collect(Collectors.joining("\n")));
    }

    static boolean doble(String v) { return v != null && v.chars().filter(c -> c == '1').count() == 2; }

    static Resp pronosticar(Map<String, List<String>> p) throws Exception {
        if (!firmaValida(p)) return texto(403, "ERROR: firma invalida");
        String g = get(p, "idgoogle");
        List<String> ids = p.getOrDefault("idpartido", List.of());
        Map<String, String> nuevos = new HashMap<>();
        int dobles = 0, previos = 0;
        for (int i = 0; i < ids.size(); i++) {
            Partido q = porId(ids.get(i));
            // Closed an hour before kick-off: what is stored stays.
            if (q == null || etiqueta(q, "P:") == null || cuando(q.f[6]).minusHours(1).isBefore(LocalDateTime.now(BA))) continue;
            String v = p.get("local").get(i) + "," + p.get("empate").get(i) + "," + p.get("visitante").get(i);
            if (v.equals("1,1,1")) continue;
            String k = g + "|" + ids.get(i);
            if (doble(pronosticos.get(k))) previos++;
            if (doble(v)) dobles++;
            nuevos.put(k, v);
        }
        String[] u = usuario(p, "idapp");
        int monedas = Integer.parseInt(u[3]), costo = Math.max(0, dobles - previos);
        if (costo > monedas) return texto("ERROR: monedas insuficientes");
        u[3] = String.valueOf(monedas - costo);
        pronosticos.putAll(nuevos);
        return texto("OK");
    }

    // One point for each finished prediction match whose result was among the user's choices, added to earlier rounds' points.
    static Resp ranking() {
        List<String[]> r = new ArrayList<>();
        usuarios.forEach((g, u) -> {
            int pts = Integer.parseInt(u[4]);
            for (Partido q : prodes().filter(DataServer::finalizado).collect(Collectors.toList())) {
                String v = pronosticos.get(g + "|" + q.f[14]);
                int d = Integer.compare(Integer.parseInt(q.f[1]), Integer.parseInt(q.f[2]));
                if (v != null && v.split(",")[d > 0 ? 0 : d == 0 ? 1 : 2].equals("1")) pts++;
            }
            r.add(new String[] {"", String.valueOf(pts), u[0], APPS.getOrDefault(u[2], u[2]), g});
        });
        r.sort(Comparator.comparing((String[] x) -> -Integer.parseInt(x[1])));
        for (int i = 0; i < r.size(); i++) r.get(i)[0] = i > 0 && r.get(i)[1].equals(r.get(i - 1)[1]) ? r.get(i - 1)[0] : String.valueOf(i + 1);
        return texto(r.stream().map(x -> String.join(",", x)).collect(Collectors.joining("\n")));
    }

    // ---- news: RSS 2.0 per feed of getfeedsporequipo.txt, article pages with og:image, photos
    static String xml(String s) { return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;"); }

    static Resp rss(String nombre) {
        String[] feed = feeds.stream().filter(f -> f[1].endsWith("/rss/" + nombre + ".xml")).findFirst().orElse(null);
        if (feed == null) return texto(404, "Not found");
        // A feed listed with a GMT gets pubDates without zone, in that zone; otherwise with the zone.
        boolean sinZona = feed.length > 3 && !feed[3].isEmpty();
        ZoneId z = sinZona ? ZoneId.of(feed[3]) : BA;
        DateTimeFormatter pf = DateTimeFormatter.ofPattern(sinZona ? "EEE, dd MMM yyyy HH:mm:ss" : "EEE, dd MMM yyyy HH:mm:ss Z", Locale.ENGLISH);
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<rss version=\"2.0\" xmlns:dc=\"http://purl.org/dc/elements/1.1/\">\n<channel>\n<title>"
                + xml(feed[0]) + "</title>\n<link>" + WEB + "/</link>\n<description>Noticias de " + xml(feed[0]) + "</description>\n");
        for (String[] n : noticias) {
            if (!n[0].equals(nombre)) continue;
            sb.append("<item>\n<title>").append(xml(n[5])).append("</title>\n<link>").append(WEB).append("/noticias/").append(n[1])
                    .append(".html</link>\n<description>").append(xml(n[6])).append("</description>\n<pubDate>")
                    .append(pf.format(cuando(n[2]).atZone(BA).withZoneSameInstant(z))).append("</pubDate>\n<category>").append(xml(n[3]))
                    .append("</category>\n<dc:creator>").append(xml(n[4])).append("</dc:creator>\n</item>\n");
        }
        return new Resp(200, "application/rss+xml; charset=UTF-8", sb.append("</channel>\n</rss>\n").toString().getBytes(StandardCharsets.UTF_8));
    }

    static Resp articulo(String id) {
        String[] n = noticias.stream().filter(x -> x[1].equals(id)).findFirst().orElse(null);
        if (n == null) return texto(404, "Not found");
        return html("<!DOCTYPE html>\n<html>\n<head>\n<meta charset=\"utf-8\">\n<title>" + xml(n[5]) + "</title>\n<meta property=\"og:image\" content=\""
                + WEB + "/fotos/" + id + ".jpg\" />\n</head>\n<body>\n<h1>" + xml(n[5]) + "</h1>\n<p>" + xml(n[6]) + "</p>\n</body>\n</html>\n");
    }

    // ---- placeholder images: one solid shape; colours follow the name so crests tell clubs apart
    static Color color(String nombre, float brillo) { return Color.getHSBColor((nombre.hashCode() & 0xffff) / 65536f, 0.75f, brillo); }

    static byte[] imagen(String tipo, String nombre, int w, int h, Color fondo, Color forma) throws IOException {
        String k = tipo + ":" + nombre;
        if (imagenes.containsKey(k)) return imagenes.get(k);
        BufferedImage img = new BufferedImage(w, h, fondo == null ? BufferedImage.TYPE_INT_ARGB : BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        if (fondo != null) { g.setColor(fondo); g.fillRect(0, 0, w, h); }
        g.setColor(forma);
        if (tipo.equals("png")) g.fillPolygon(new int[] {6, 58, 58, 32, 6}, new int[] {4, 4, 36, 60, 36}, 5);   // crest: a shield
        else if (tipo.equals("jpg")) g.fillOval(w / 4, h / 6, w / 2, h * 2 / 3);
        else for (int r = 0, n = 8; n > 0; r++, n /= 2)                                                  // draw: bracket boxes
            for (int i = 0; i < n; i++) g.fillRect(10 + r * 100, (h / n) * i + h / n / 2 - 10, 80, 20);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, tipo.equals("jpg") ? "jpg" : "png", out);
        imagenes.put(k, out.toByteArray());
        return imagenes.get(k);
    }
}
