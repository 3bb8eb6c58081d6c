package com.draratro.promobile.ccpmobile.database.unify;

/**
 * An FTP destination of a transfer instruction, stored in table transferInstructionFtpInfo and
 * looked up by name or uuid. The userId, fileRequestCode, endpoint, serviceType and id fields are
 * inherited.
 */
public class TransferInstructionFtpInfo extends ServiceEntity {

  public String uuid;

  public String name;

  public String hostName;

  public int port;

  public String userName;

  public String password;

  public boolean useFtpes;

  public boolean usePasv;

  public boolean useTransmitterNameDirectory;

  public String directory;

  public boolean checkCertificate;

  public String sslCertificate;

}
