/*
 * Stand-in for the board's JNI library libala_devicejni (a device part that is not on this
 * machine). It serves the natives of ALA_Device_GpioApi, ALA_Device_SerialApi,
 * ALA_Device_UseidApi, ALA_Device_WatchdogApi and ALA_Device_ModbusApi:
 * - serial: a real open/read/write/close of the path given (termios where it is a tty);
 * - GPIO: pins keep their direction and level in memory;
 * - efuse: version, USID and MAC kept in the stand-in file /dev/efuse;
 * - watchdog: feeds are counted, the timeout is kept;
 * - Modbus: bits and registers kept per bus id.
 */
#include <jni.h>
#include <errno.h>
#include <fcntl.h>
#include <poll.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <termios.h>
#include <unistd.h>

#define GPIO_PINS 64
#define EFUSE_PATH "/dev/efuse"
#define EFUSE_VERSION_OFF 0
#define EFUSE_USID_OFF 1
#define EFUSE_USID_LEN 48
#define EFUSE_MAC_OFF (EFUSE_USID_OFF + EFUSE_USID_LEN)
#define EFUSE_MAC_LEN 6
#define EFUSE_SIZE (EFUSE_MAC_OFF + EFUSE_MAC_LEN)
#define MODBUS_BUSES 2
#define MODBUS_SIZE 256
#define SERIAL_POLL_MS 100

/* ---------- GPIO ---------- */

static int gpio_level[GPIO_PINS];
static int gpio_mode[GPIO_PINS];
static int am_gpio_level[GPIO_PINS];

static int pin_ok(jint point) { return point >= 0 && point < GPIO_PINS; }

JNIEXPORT jint JNICALL Java_com_fenrenia_ALAdevicestatusrw_ALA_1Device_1GpioApi_read_1gpio(
		JNIEnv *env, jclass cls, jint point) {
	return pin_ok(point) ? gpio_level[point] : -1;
}

JNIEXPORT void JNICALL Java_com_fenrenia_ALAdevicestatusrw_ALA_1Device_1GpioApi_write_1gpio(
		JNIEnv *env, jclass cls, jint point, jint level) {
	if (pin_ok(point))
		gpio_level[point] = level ? 1 : 0;
}

JNIEXPORT void JNICALL Java_com_fenrenia_ALAdevicestatusrw_ALA_1Device_1GpioApi_set_1gpio_1mode(
		JNIEnv *env, jclass cls, jint point, jint direct) {
	if (pin_ok(point))
		gpio_mode[point] = direct;
}

JNIEXPORT jint JNICALL Java_com_fenrenia_ALAdevicestatusrw_ALA_1Device_1GpioApi_am_1read_1gpio(
		JNIEnv *env, jclass cls, jint point) {
	return pin_ok(point) ? am_gpio_level[point] : -1;
}

JNIEXPORT jint JNICALL Java_com_fenrenia_ALAdevicestatusrw_ALA_1Device_1GpioApi_am_1write_1gpio(
		JNIEnv *env, jclass cls, jint point, jint level) {
	if (!pin_ok(point))
		return -1;
	am_gpio_level[point] = level ? 1 : 0;
	return 0;
}

/* ---------- serial ---------- */

static speed_t baud_flag(jint baudrate) {
	switch (baudrate) {
	case 1200: return B1200;
	case 2400: return B2400;
	case 4800: return B4800;
	case 9600: return B9600;
	case 19200: return B19200;
	case 38400: return B38400;
	case 57600: return B57600;
	case 230400: return B230400;
	default: return B115200;
	}
}

JNIEXPORT jint JNICALL Java_com_fenrenia_ALAdevicestatusrw_ALA_1Device_1SerialApi_open(
		JNIEnv *env, jobject obj, jstring path, jint baudrate, jint databit,
		jint flowcontrol, jint parity, jint stopbit, jint mode) {
	const char *name = (*env)->GetStringUTFChars(env, path, NULL);
	int fd = open(name, O_RDWR | O_NOCTTY | O_NONBLOCK);
	(*env)->ReleaseStringUTFChars(env, path, name);
	if (fd < 0 || !isatty(fd))
		return fd;
	struct termios cfg;
	if (tcgetattr(fd, &cfg) == 0) {
		cfmakeraw(&cfg);
		cfsetispeed(&cfg, baud_flag(baudrate));
		cfsetospeed(&cfg, baud_flag(baudrate));
		cfg.c_cflag &= ~(CSIZE | PARENB | PARODD | CSTOPB | CRTSCTS);
		cfg.c_cflag |= CLOCAL | CREAD;
		cfg.c_cflag |= databit == 5 ? CS5 : databit == 6 ? CS6 : databit == 7 ? CS7 : CS8;
		if (parity == 1)
			cfg.c_cflag |= PARENB | PARODD;
		else if (parity == 2)
			cfg.c_cflag |= PARENB;
		if (stopbit == 2)
			cfg.c_cflag |= CSTOPB;
		if (flowcontrol == 1)
			cfg.c_cflag |= CRTSCTS;
		tcsetattr(fd, TCSANOW, &cfg);
	}
	return fd;
}

JNIEXPORT jint JNICALL Java_com_fenrenia_ALAdevicestatusrw_ALA_1Device_1SerialApi_read(
		JNIEnv *env, jobject obj, jint fd, jbyteArray buf, jint len) {
	jsize size = (*env)->GetArrayLength(env, buf);
	if (len > size)
		len = size;
	struct pollfd p = { fd, POLLIN, 0 };
	int ready = poll(&p, 1, SERIAL_POLL_MS);
	if (ready <= 0)
		return ready;
	if (!(p.revents & POLLIN))
		return -1;
	char data[len > 0 ? len : 1];
	int n = read(fd, data, len);
	if (n > 0)
		(*env)->SetByteArrayRegion(env, buf, 0, n, (jbyte *) data);
	return n < 0 && errno == EAGAIN ? 0 : n;
}

JNIEXPORT jint JNICALL Java_com_fenrenia_ALAdevicestatusrw_ALA_1Device_1SerialApi_write(
		JNIEnv *env, jobject obj, jint fd, jbyteArray buf, jint len) {
	jsize size = (*env)->GetArrayLength(env, buf);
	if (len > size)
		len = size;
	jbyte *data = (*env)->GetByteArrayElements(env, buf, NULL);
	int n = write(fd, data, len);
	(*env)->ReleaseByteArrayElements(env, buf, data, JNI_ABORT);
	return n;
}

JNIEXPORT void JNICALL Java_com_fenrenia_ALAdevicestatusrw_ALA_1Device_1SerialApi_close(
		JNIEnv *env, jobject obj, jint fd) {
	if (fd >= 0)
		close(fd);
}

/* ---------- efuse ---------- */

static int efuse_load(unsigned char *efuse) {
	memset(efuse, 0, EFUSE_SIZE);
	int fd = open(EFUSE_PATH, O_RDONLY);
	if (fd < 0)
		return -1;
	read(fd, efuse, EFUSE_SIZE);
	close(fd);
	return 0;
}

static int efuse_store(const unsigned char *efuse) {
	int fd = open(EFUSE_PATH, O_WRONLY | O_CREAT, 0666);
	if (fd < 0)
		return -1;
	int n = write(fd, efuse, EFUSE_SIZE);
	close(fd);
	return n == EFUSE_SIZE ? 0 : -1;
}

static jbyteArray efuse_field(JNIEnv *env, int off, int len) {
	unsigned char efuse[EFUSE_SIZE];
	if (efuse_load(efuse) < 0)
		return NULL;
	jbyteArray out = (*env)->NewByteArray(env, len);
	(*env)->SetByteArrayRegion(env, out, 0, len, (jbyte *) efuse + off);
	return out;
}

static jint efuse_put(const unsigned char *value, int off, int len) {
	unsigned char efuse[EFUSE_SIZE];
	efuse_load(efuse);
	memcpy(efuse + off, value, len);
	return efuse_store(efuse) < 0 ? -1 : len;
}

static jint put_usid(const char *usid) {
	unsigned char value[EFUSE_USID_LEN] = { 0 };
	strncpy((char *) value, usid, EFUSE_USID_LEN);
	return efuse_put(value, EFUSE_USID_OFF, EFUSE_USID_LEN);
}

/* "00:1a:2b:3c:4d:5e" to six bytes; -1 when it is not six hex pairs */
static jint put_mac(const char *text) {
	unsigned int b[EFUSE_MAC_LEN];
	if (sscanf(text, "%x:%x:%x:%x:%x:%x", &b[0], &b[1], &b[2], &b[3], &b[4], &b[5]) != EFUSE_MAC_LEN)
		return -1;
	unsigned char value[EFUSE_MAC_LEN];
	for (int i = 0; i < EFUSE_MAC_LEN; i++)
		value[i] = (unsigned char) b[i];
	return efuse_put(value, EFUSE_MAC_OFF, EFUSE_MAC_LEN);
}

/* the file's first line, without its line end; -1 when it can't be read */
static int first_line(JNIEnv *env, jstring path, char *line, int size) {
	const char *name = (*env)->GetStringUTFChars(env, path, NULL);
	FILE *f = fopen(name, "r");
	(*env)->ReleaseStringUTFChars(env, path, name);
	if (f == NULL)
		return -1;
	char *got = fgets(line, size, f);
	fclose(f);
	if (got == NULL)
		return -1;
	line[strcspn(line, "\r\n")] = 0;
	return 0;
}

/* hands the Java text to put */
static jint put_text(JNIEnv *env, jstring value, jint (*put)(const char *)) {
	const char *text = (*env)->GetStringUTFChars(env, value, NULL);
	jint ret = put(text);
	(*env)->ReleaseStringUTFChars(env, value, text);
	return ret;
}

/* hands the file's first line to put */
static jint put_first_line(JNIEnv *env, jstring path, jint (*put)(const char *)) {
	char line[256];
	return first_line(env, path, line, sizeof line) < 0 ? -1 : put(line);
}

JNIEXPORT jint JNICALL Java_com_fenrenia_ALAdevicestatusrw_ALA_1Device_1UseidApi_readefuseversion(
		JNIEnv *env, jclass cls) {
	unsigned char efuse[EFUSE_SIZE];
	return efuse_load(efuse) < 0 ? -1 : efuse[EFUSE_VERSION_OFF];
}

JNIEXPORT jint JNICALL Java_com_fenrenia_ALAdevicestatusrw_ALA_1Device_1UseidApi_writeefuseversion(
		JNIEnv *env, jclass cls, jint version) {
	unsigned char value = (unsigned char) version;
	return efuse_put(&value, EFUSE_VERSION_OFF, 1) < 0 ? -1 : version;
}

JNIEXPORT jbyteArray JNICALL Java_com_fenrenia_ALAdevicestatusrw_ALA_1Device_1UseidApi_readusid(
		JNIEnv *env, jclass cls) {
	return efuse_field(env, EFUSE_USID_OFF, EFUSE_USID_LEN);
}

JNIEXPORT jint JNICALL Java_com_fenrenia_ALAdevicestatusrw_ALA_1Device_1UseidApi_writeusid(
		JNIEnv *env, jclass cls, jstring usid) {
	return put_text(env, usid, put_usid);
}

JNIEXPORT jint JNICALL Java_com_fenrenia_ALAdevicestatusrw_ALA_1Device_1UseidApi_writeusidfromfile(
		JNIEnv *env, jclass cls, jstring path) {
	return put_first_line(env, path, put_usid);
}

JNIEXPORT jint JNICALL Java_com_fenrenia_ALAdevicestatusrw_ALA_1Device_1UseidApi_efuse_1write_1mac(
		JNIEnv *env, jclass cls, jstring mac) {
	return put_text(env, mac, put_mac);
}

JNIEXPORT jbyteArray JNICALL Java_com_fenrenia_ALAdevicestatusrw_ALA_1Device_1UseidApi_efuse_1read_1mac(
		JNIEnv *env, jclass cls) {
	return efuse_field(env, EFUSE_MAC_OFF, EFUSE_MAC_LEN);
}

JNIEXPORT jint JNICALL Java_com_fenrenia_ALAdevicestatusrw_ALA_1Device_1UseidApi_efuse_1write_1mac_1fromfile(
		JNIEnv *env, jclass cls, jstring path) {
	return put_first_line(env, path, put_mac);
}

/* ---------- watchdog ---------- */

static int watchdog_timeout = 10;
static int watchdog_feeds;

JNIEXPORT jint JNICALL Java_com_fenrenia_ALAdevicestatusrw_ALA_1Device_1WatchdogApi_watchdog_1write(
		JNIEnv *env, jclass cls) {
	return ++watchdog_feeds;
}

/* the timer takes 1 to 60 seconds */
JNIEXPORT jint JNICALL Java_com_fenrenia_ALAdevicestatusrw_ALA_1Device_1WatchdogApi_watchdog_1set_1timeout(
		JNIEnv *env, jclass cls, jint timeout) {
	watchdog_timeout = timeout < 1 ? 1 : timeout > 60 ? 60 : timeout;
	return watchdog_timeout;
}

/* ---------- Modbus ---------- */

static unsigned char modbus_bits[MODBUS_BUSES][MODBUS_SIZE];
static unsigned short modbus_regs[MODBUS_BUSES][MODBUS_SIZE];

static int modbus_ok(jint busid, jint addr, jint nb) {
	return busid >= 0 && busid < MODBUS_BUSES && addr >= 0 && nb > 0 && addr + nb <= MODBUS_SIZE;
}

JNIEXPORT jint JNICALL Java_com_fenrenia_ALAdevicestatusrw_ALA_1Device_1ModbusApi_modbus_1read_1bits(
		JNIEnv *env, jobject obj, jint busid, jint addr, jint nb, jbyteArray dest) {
	if (!modbus_ok(busid, addr, nb) || nb > (*env)->GetArrayLength(env, dest))
		return -1;
	(*env)->SetByteArrayRegion(env, dest, 0, nb, (jbyte *) &modbus_bits[busid][addr]);
	return nb;
}

JNIEXPORT jint JNICALL Java_com_fenrenia_ALAdevicestatusrw_ALA_1Device_1ModbusApi_modbus_1write_1bit(
		JNIEnv *env, jobject obj, jint busid, jint addr, jint status) {
	if (!modbus_ok(busid, addr, 1))
		return -1;
	modbus_bits[busid][addr] = status ? 1 : 0;
	return 1;
}

JNIEXPORT jint JNICALL Java_com_fenrenia_ALAdevicestatusrw_ALA_1Device_1ModbusApi_modbus_1read_1registers(
		JNIEnv *env, jobject obj, jint busid, jint addr, jint nb, jintArray dest) {
	if (!modbus_ok(busid, addr, nb) || nb > (*env)->GetArrayLength(env, dest))
		return -1;
	jint values[nb];
	for (int i = 0; i < nb; i++)
		values[i] = modbus_regs[busid][addr + i];
	(*env)->SetIntArrayRegion(env, dest, 0, nb, values);
	return nb;
}

JNIEXPORT jint JNICALL Java_com_fenrenia_ALAdevicestatusrw_ALA_1Device_1ModbusApi_modbus_1write_1registers(
		JNIEnv *env, jobject obj, jint busid, jint addr, jint nb, jintArray src) {
	if (!modbus_ok(busid, addr, nb) || nb > (*env)->GetArrayLength(env, src))
		return -1;
	jint values[nb];
	(*env)->GetIntArrayRegion(env, src, 0, nb, values);
	for (int i = 0; i < nb; i++)
		modbus_regs[busid][addr + i] = (unsigned short) values[i];
	return nb;
}
