/*
 * Stand-in for the app's own server, which can't be had here. It listens on 127.0.0.1:50001
 * (YPScoket.PORT) and answers the app's requests, computed from the plain-text data in
 * stubs/yupai-data.txt: L (login), u (the user's raft records) and G (ships near a point).
 * Start it from the project's root with: java stubs/YuPaiServer.java [data file]
 */
package stubs;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

public class YuPaiServer {
    public static final int PORT = 50001;
    private static final Charset GB2312 = Charset.forName("GB2312");
    /** The fields of a u line, counted from 1 as YPLocal reads them, that go out as hex of their GBK bytes. */
    private static final Set<Integer> HEX_FIELDS = Set.of(4, 14, 15, 16, 17, 18, 19);
    /** Every request line read, in order, on all connections. */
    public static final List<String> requests = new CopyOnWriteArrayList<String>();

    private final Map<String, String> passwords = new HashMap<String, String>();
    private final List<String[]> rafts = new ArrayList<String[]>();
    private final List<String[]> ships = new ArrayList<String[]>();

    private YuPaiServer(List<String> lines) {
        for (String line : lines) {
            String[] f = line.split(",");
            switch (f[0]) {
                case "user": passwords.put(f[1], f[2]); break;
                case "raft": rafts.add(f); break;
                case "ship": ships.add(f); break;
                default: break;
            }
        }
    }

    public static void main(String[] args) throws Exception {
        start(args.length > 0 ? args[0] : "stubs/yupai-data.txt").join();
    }

    /** Binds the port, then accepts connections on a daemon thread, which it returns. */
    public static Thread start(String dataFile) throws IOException {
        YuPaiServer data = new YuPaiServer(Files.readAllLines(Paths.get(dataFile), StandardCharsets.UTF_8));
        ServerSocket server = new ServerSocket(PORT, 50, InetAddress.getLoopbackAddress());
        Thread accept = new Thread(() -> {
            try {
                while (true) {
                    Socket client = server.accept();
                    new Thread(() -> data.talk(client)).start();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        });
        accept.setDaemon(true);
        accept.start();
        System.out.println("YuPai stand-in server on 127.0.0.1:" + PORT);
        return accept;
    }

    /** Answers each request line of one connection at once, in one write. */
    private void talk(Socket client) {
        String user = null;
        try (Socket socket = client) {
            BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), GB2312));
            OutputStream out = socket.getOutputStream();
            for (String line; (line = in.readLine()) != null; ) {
                requests.add(line);
                String[] f = line.split(",");
                StringBuilder answer = new StringBuilder();
                if (f[0].equals("L") && f.length > 2) {
                    user = f[2].equals(passwords.get(f[1])) ? f[1] : null;
                    answer.append(user != null ? "l,1," : "l,0,").append("\r\n");
                } else if (f[0].equals("u") && user != null) {
                    for (String[] raft : rafts) {
                        if (raft[1].equals(user)) {
                            answer.append("u,");
                            for (int i = 1; i <= 23; i++) {
                                answer.append(HEX_FIELDS.contains(i) ? hex(raft[i + 1]) : raft[i + 1]).append(',');
                            }
                            answer.append("\r\n");
                        }
                    }
                } else if (f[0].equals("G") && f.length > 4) {
                    double lon = Double.parseDouble(f[1]);
                    double lat = Double.parseDouble(f[2]);
                    for (String[] ship : ships) {
                        if (km(lat, lon, Double.parseDouble(ship[4]), Double.parseDouble(ship[3])) <= Double.parseDouble(f[3])) {
                            // g,kind,date,mmsi,number,latitude,longitude,speed,course,
                            answer.append(String.join(",", "g", f[4], ship[7], ship[1], ship[2], ship[4], ship[3], ship[5], ship[6])).append(",\r\n");
                        }
                    }
                }
                if (answer.length() > 0) {
                    out.write(answer.toString().getBytes(GB2312));
                    out.flush();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private static String hex(String text) {
        StringBuilder hex = new StringBuilder();
        for (byte b : text.getBytes(Charset.forName("GBK"))) {
            hex.append(String.format("%02X", b));
        }
        return hex.toString();
    }

    /** Great-circle distance in kilometres. */
    private static double km(double lat1, double lon1, double lat2, double lon2) {
        double a = Math.pow(Math.sin(Math.toRadians(lat2 - lat1) / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(Math.toRadians(lon2 - lon1) / 2), 2);
        return 12742 * Math.asin(Math.sqrt(a));
    }
}
