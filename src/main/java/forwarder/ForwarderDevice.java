package forwarder;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * One FTP end of the multi-phone transfer: a distributor or forwarder phone found on the local
 * network, or the destination FTP server. Holds its name, host and port and the FTP login
 * settings used to reach it.
 */
public class ForwarderDevice {

	private static final Logger LOG = LoggerFactory.getLogger(ForwarderDevice.class);

	private String name;
	private String host;
	private int port;
	private String userName = "";
	private String password = "";
	private boolean passiveMode;
	private boolean useSsl;
	private String certificate = "";
	private boolean trustAllCerts;

	public ForwarderDevice(String name, String host, int port) {
		this.name = name;
		this.host = host;
		this.port = port;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * The host name or address as given.
	 */
	public String getHost() {
		return host;
	}

	public String getIpAddress() {
		return host;
	}

	public void setIpAddress(String host) {
		this.host = host;
	}

	/**
	 * The host resolved to an address, or null when it can't be resolved.
	 */
	public InetAddress getAddress() {
		if (host == null || host.isEmpty()) {
			return null;
		}
		try {
			return InetAddress.getByName(host);
		} catch (UnknownHostException e) {
			LOG.warn("unknown host: " + host);
			return null;
		}
	}

	public InetAddress getInetAddress() {
		return getAddress();
	}

	public int getPort() {
		return port;
	}

	public void setPort(int port) {
		this.port = port;
	}

	/**
	 * The port the device announced again (discovery sees a known address with a new port).
	 */
	public void updatePort(int port) {
		setPort(port);
	}

	public String getUsername() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public boolean isPassiveMode() {
		return passiveMode;
	}

	public void setPassiveMode(boolean passiveMode) {
		this.passiveMode = passiveMode;
	}

	public void setUsePasv(boolean usePasv) {
		this.passiveMode = usePasv;
	}

	/**
	 * FTPS (explicit TLS) for the control and data connections.
	 */
	public boolean isUseSsl() {
		return useSsl;
	}

	public void setSecureProtocol(boolean useSsl) {
		this.useSsl = useSsl;
	}

	public void setUseFtpes(boolean useFtpes) {
		this.useSsl = useFtpes;
	}

	/**
	 * The server certificate to check against, handed to the FTP client as its extra info.
	 */
	public String getExtraInfo() {
		return certificate;
	}

	public void setCertificationFile(String certificate) {
		this.certificate = certificate;
	}

	public void setSslCertificate(String certificate) {
		this.certificate = certificate;
	}

	/**
	 * Without a certificate to check against, any server certificate is accepted.
	 */
	public boolean isTrustAllCerts() {
		return trustAllCerts;
	}

	public void setCertificationFileNone(boolean none) {
		this.trustAllCerts = none;
	}

	public void setSslCertificateEmpty(boolean empty) {
		this.trustAllCerts = empty;
	}

	@Override
	public String toString() {
		return "ForwarderDevice{name=" + name + ", host=" + host + ", port=" + port + ", user=" + userName
				+ ", passiveMode=" + passiveMode + ", useSsl=" + useSsl + ", trustAllCerts=" + trustAllCerts + "}";
	}
}
