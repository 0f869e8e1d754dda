/*
 * Runs on its own thread to produce a report file. It restarts the sampler with clearing, sleeps
 * two minutes, stops it, and copies the CPU and, on the client, memory ring buffers into arrays.
 * Together with the class index, mods, packages, metadata and world snapshots handed in by
 * ReportCommand, these fill a ReportHeader. The header is written in a fixed order into a
 * deflated, encrypted in-memory body, which follows a short plain prefix and a length in the file.
 * Every outcome is reported to the sender, and any run that does not finish deletes the output
 * file.
 */
package sampler.command;

import cpw.mods.fml.common.API;
import cpw.mods.fml.common.DummyModContainer;
import cpw.mods.fml.common.FMLCommonHandler;
import cpw.mods.fml.common.FMLModContainer;
import cpw.mods.fml.common.InjectedModContainer;
import cpw.mods.fml.common.Loader;
import cpw.mods.fml.common.ModContainer;
import cpw.mods.fml.relauncher.Side;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.annotation.Annotation;
import java.net.URISyntaxException;
import java.security.CodeSource;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.zip.DeflaterOutputStream;

import net.minecraft.command.ICommandSender;
import net.minecraftforge.common.ForgeVersion;

import sampler.Messages;
import sampler.CpuSamples;
import sampler.MemorySamples;
import sampler.SampleBuffer;
import sampler.SampleRing;
import sampler.SamplerCore;
import sampler.crypto.CipherUtil;
import sampler.platform.Environment;
import sampler.report.ReportHeader;
import sampler.report.SamplerDataWriter;
import sampler.sampling.ReportException;
import sampler.snapshot.ApiSnapshot;
import sampler.snapshot.ClassIndex;
import sampler.snapshot.ModSnapshot;
import sampler.snapshot.PackageSnapshot;
import sampler.snapshot.SamplerData;
import sampler.snapshot.WorldSnapshots;
import sampler.upload.ReportUploader;
import sampler.util.StreamUtil;

final class ReportGenerator implements Runnable {

	private final ICommandSender sender;
	private final Side side;
	private final File outputFile;
	private final boolean download;
	/**
	 * The game's launch arguments, copied into the header unchanged.
	 */
	private final String args[];
	private final ClassIndex classIndex;
	private final List mods;
	private final Map metadata;
	private final WorldSnapshots worlds;

	ReportGenerator(ICommandSender sender, Side side, File outputFile,
			boolean download, String[] args, ClassIndex classIndex, List mods,
			Map metadata, WorldSnapshots worlds) {
		this.sender = sender;
		this.side = side;
		this.outputFile = outputFile;
		this.download = download;
		this.args = args;
		this.classIndex = classIndex;
		this.mods = mods;
		this.metadata = metadata;
		this.worlds = worlds;
	}

	@Override
	public final void run() {
		// The sender is told before the sampler starts, because the run blocks this thread for two
		// minutes.
		Messages
				.send(sender, "Generating report (takes 2 minutes)...", side);
		OutputStream outstream = null;
		boolean success = false;
		try {
			// true clears earlier samples, as StartCommand does when --noClear is absent; false
			// means another run holds the sampler.
			if (!SamplerCore.sampler.start(true)) {
				Messages
						.send(
								sender,
								"Report generation failed: sampler already running.",
								side);
				return;
			}
			try {
				// 0x1d4c0 is 120000 ms, the two minutes promised to the sender; an interrupt stops
				// the sampler and ends the run without a report.
				Thread.sleep(0x1d4c0L);
			} catch (InterruptedException interruptedexception) {
				SamplerCore.sampler.stop();
				Messages
						.send(sender, "Report generation interrupted.",
								side);
				return;
			}
			// stop returns false if something else stopped the sampler during the sleep, and the
			// data is then not used.
			if (!SamplerCore.sampler.stop()) {
				Messages
						.send(
								sender,
								"Report generation failed: sampler already stopped.",
								side);
				return;
			}
			SamplerData samplerdata = SamplerCore.sampler
					.getData();
			SamplerCore samplercore = SamplerCore.getInstance();
			SampleBuffer samplebuffer = samplercore.sampleBuffer;
			double cpu_samples[] = new double[2048];
			double cpu_timestamps[] = new double[2048];
			// The copy starts at the buffer's position and wraps with & 0x7ff, so position 2040
			// reads slots 2040..2047 and then 0..2039.
			int slot = samplebuffer.position;
			for (int i = 0; i < 2048; i++) {
				// Raw values are scaled by 0.000001 as they are copied into the doubles.
				cpu_samples[i] = samplebuffer.samples
						.get(slot) * 0.000001D;
				cpu_timestamps[i] = samplebuffer.timestamps
						.get(slot) * 0.000001D;
				slot = slot + 1 & 0x7ff;
			}

			CpuSamples cpusamples = new CpuSamples(cpu_samples,
					cpu_timestamps, (byte) 0);
			MemorySamples memorysamples;
			// Memory rings are read only on the client; a server report gets an empty
			// MemorySamples.
			if (Environment.getSide().isClient()) {
				SampleRing samplering = samplercore.sampleRing;
				double memory_used_samples[] = new double[2048];
				double memory_total_samples[] = new double[2048];
				double memory_max_samples[] = new double[2048];
				int ringSlot = samplering.position;
				for (int i = 0; i < 2048; i++) {
					memory_used_samples[i] = samplering.used
							.get(ringSlot) * 0.000001D;
					memory_total_samples[i] = samplering.total
							.get(ringSlot) * 0.000001D;
					memory_max_samples[i] = samplering.max
							.get(ringSlot) * 0.000001D;
					// SampleRing.next advances the index the same way as the CPU loop, with
					// wrapping left to SampleRing.
					ringSlot = SampleRing.next(ringSlot);
				}

				memorysamples = new MemorySamples(memory_used_samples,
						memory_total_samples, memory_max_samples);
			} else {
				memorysamples = new MemorySamples();
			}
			// collectMods and collectPackages run here on the generator thread, after sampling,
			// and use the same class index as the world snapshots.
			ReportHeader reportheader = new ReportHeader(
					"1.58",
					"1.7.10",
					ForgeVersion.getVersion(),
					new Date(),
					Environment.getSide().isClient(),
					FMLCommonHandler.instance().getModName(),
					System.getProperties(),
					cpusamples.samples,
					cpusamples.timestamps,
					memorysamples.used,
					memorysamples.total,
					memorysamples.max,
					Runtime.getRuntime().availableProcessors(),
					args,
					ReportExtras.collect(true),
					classIndex,
					collectMods(classIndex),
					collectPackages(),
					metadata,
					worlds,
					SamplerCore.sampler.interval,
					samplerdata);
			// Kept in outstream so the finally block can close the file on any failure.
			outstream = new BufferedOutputStream(
					new FileOutputStream(outputFile));
			DataOutputStream fileOut = new DataOutputStream(outstream);
			// These two ints are written straight to the file, outside the compressed and
			// encrypted body.
			fileOut.writeInt(1835464415);
			fileOut.writeInt(6);
			// The body is compressed, then encrypted, and buffered so its
			// length can precede it in the file.
			ByteArrayOutputStream buffer = new ByteArrayOutputStream(65536);
			// Bytes written to out pass through buffering, then deflate, then encryption, and end
			// in the memory buffer.
			OutputStream encrypted = CipherUtil.encrypt(buffer,
					ReportCommand.cipherKey);
			DeflaterOutputStream deflater = new DeflaterOutputStream(encrypted);
			DataOutputStream out = new DataOutputStream(
					new BufferedOutputStream(deflater));
			// The field order and the int markers between groups define the body layout, so any
			// reader depends on this exact sequence.
			out.writeInt(491647545);
			ReportHeader.write(reportheader.samplerVersion, out);
			ReportHeader.write(reportheader.minecraftVersion, out);
			ReportHeader.write(reportheader.forgeVersion, out);
			out.writeLong(reportheader.date.getTime());
			out.writeBoolean(reportheader.client);
			ReportHeader.write(reportheader.modName, out);
			out.writeInt(1643429559);
			ReportHeader.write(reportheader.properties, out);
			out.writeInt(988277320);
			ReportHeader.write(reportheader.cpuSamples, out);
			ReportHeader.write(reportheader.cpuTimestamps, out);
			ReportHeader.write(reportheader.memoryUsed, out);
			ReportHeader.write(reportheader.memoryTotal, out);
			ReportHeader.write(reportheader.memoryMax, out);
			// The processor count goes through StreamUtil.writeInt instead of out.writeInt, so its
			// encoding follows StreamUtil.
			StreamUtil.writeInt(out, reportheader.processors);
			ReportHeader.write(reportheader.args, out);
			ReportHeader.write(reportheader.extras, out);
			out.writeInt(18342843);
			ReportHeader.write(reportheader.classIndex, out);
			ReportHeader.write(reportheader.mods, out);
			ReportHeader.writePackages(reportheader.packages, out);
			ReportHeader.write(reportheader.metadata, out);
			out.writeInt(122518977);
			ReportHeader.write(reportheader.worlds, out);
			out.writeInt(136700093);
			out.writeInt(reportheader.interval);
			SamplerDataWriter.write(out, reportheader.samplerData);
			out.writeInt(1902228286);
			// Closing out finishes the deflate and cipher streams. Only then does the buffer hold
			// the whole body; taking its size earlier would record a shorter length than the bytes
			// that follow.
			out.close();
			// The body length precedes the body, so the file reads as prefix ints, a long length,
			// then that many bytes.
			fileOut.writeLong(buffer.size());
			buffer.writeTo(fileOut);
			fileOut.close();
			// success is set only after the file is closed, and the upload starts only after that,
			// so it always sees a finished file.
			success = true;
			Messages.send(sender, (new StringBuilder())
					.append("Report generated at ").append(outputFile)
					.append(".").toString(), side);
			if (download) {
				new ReportUploader(sender, outputFile).start();
			}
		} catch (IOException ioexception) {
			Messages.send(sender, (new StringBuilder())
					.append("Report generation failed: ")
					.append(ioexception.getMessage()).append(".")
					.toString(), side);
		} catch (ReportException reportexception) {
			Messages.send(sender, (new StringBuilder())
					.append("Report generation failed: ")
					.append(reportexception.getMessage()).append(".")
					.toString(), side);
		} finally {
			try {
				// On failure paths the file stream may still be open; closing it after
				// fileOut.close on the success path does no harm.
				if (outstream != null) {
					outstream.close();
				}
			} catch (IOException ioexception) {
				// ignored
			}
			// On every path that did not reach success, including the early returns, any file at
			// outputFile is deleted.
			if (!success && outputFile.exists()) {
				outputFile.delete();
			}
		}
	}

	/**
	 * Builds one ModSnapshot per mod container, with its class index position, source file name,
	 * file hash and owned packages.
	 */
	private List collectMods(ClassIndex classindex) {
		ArrayList modList = new ArrayList();
		for (Iterator iterator = mods.iterator(); iterator.hasNext();) {
			ModContainer modcontainer = (ModContainer) iterator.next();
			ModSnapshot modsnapshot;
			(modsnapshot = new ModSnapshot()).modId = modcontainer.getModId();
			modsnapshot.name = modcontainer.getName();
			modsnapshot.version = modcontainer.getVersion();
			modsnapshot.state = Loader.instance().getModState(modcontainer)
					.name();
			modsnapshot.containerClass = classindex.indexOf(modcontainer
					.getClass().getName());
			File file = modcontainer.getSource();
			// If getSource gives no file, the code source of the mod instance's class is tried; a
			// bad URI leaves file null.
			if (file == null && modcontainer.getMod() != null) {
				CodeSource modCodeSource;
				if ((modCodeSource = modcontainer.getMod().getClass()
						.getProtectionDomain().getCodeSource()) != null)
					try {
						file = new File(modCodeSource.getLocation().toURI());
					} catch (URISyntaxException uriSyntaxException) {
						// ignored
					}
			}
			// Dummy and FML containers are skipped here; for the others, the container class's own
			// code source is the last fallback.
			if (file == null
					&& modcontainer.getClass() != DummyModContainer.class
					&& modcontainer.getClass() != FMLModContainer.class) {
				// Unwrap injected containers to find the class that defines the mod.
				ModContainer innerContainer;
				// Follows wrappedContainer until the container is no longer an
				// InjectedModContainer.
				for (innerContainer = modcontainer; innerContainer instanceof InjectedModContainer; innerContainer = ((InjectedModContainer) innerContainer).wrappedContainer)
					;
				CodeSource containerCodeSource;
				if ((containerCodeSource = innerContainer.getClass()
						.getProtectionDomain().getCodeSource()) != null)
					try {
						file = new File(containerCodeSource.getLocation().toURI());
					} catch (URISyntaxException uriSyntaxException) {
						// ignored
					}
			}
			// Name and hash are set only for a readable plain file; a directory or a missing
			// source leaves both unset.
			if (file != null && file.canRead() && !file.isDirectory()) {
				modsnapshot.fileName = file.getName();
				// The hash is computed with a fresh 32-byte array as its second argument.
				modsnapshot.hash = CipherUtil.hash(file, new byte[32]);
			}
			// Owned packages are copied into a new set, so repeated names collapse to one.
			modsnapshot.ownedPackages = new HashSet();
			for (Iterator packageIterator = modcontainer.getOwnedPackages()
					.iterator(); packageIterator.hasNext(); modsnapshot.ownedPackages
					.add(packageIterator.next()))
				;
			modList.add(modsnapshot);
		}

		return modList;
	}

	/**
	 * Records every package returned by Package.getPackages, with its API annotations; a package
	 * without any gets an empty list.
	 */
	private static List collectPackages() {
		ArrayList packageList = new ArrayList();
		Package packages[];
		int packageCount = (packages = Package.getPackages()).length;
		for (int i = 0; i < packageCount; i++) {
			Package pkg = packages[i];
			PackageSnapshot packagesnapshot;
			(packagesnapshot = new PackageSnapshot()).name = pkg.getName();
			packagesnapshot.apis = new ArrayList();
			Annotation annotations[];
			int annotationCount = (annotations = pkg.getAnnotations()).length;
			for (int j = 0; j < annotationCount; j++) {
				Annotation annotation;
				// Only FML's API annotation is recorded; all other annotations are skipped.
				if ((annotation = annotations[j]) instanceof API) {
					API api_annotation = (API) annotation;
					ApiSnapshot apisnapshot;
					(apisnapshot = new ApiSnapshot()).owner = api_annotation
							.owner();
					apisnapshot.provides = api_annotation.provides();
					apisnapshot.version = api_annotation.apiVersion();
					packagesnapshot.apis.add(apisnapshot);
				}
			}

			packageList.add(packagesnapshot);
		}

		return packageList;
	}

}
