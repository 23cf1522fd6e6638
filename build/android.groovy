// Android glue, run by gmavenplus at generate-sources (bindings: project, session, log).
//  1. every resolved dependency of type "aar": unzip it to target/aar/<g>_<a>_<v>/, then point the
//     artifact at its classes.jar and give it a jar handler, so kotlinc, javac, surefire and exec put it
//     on their class paths (Maven leaves an "aar" off every class path by itself);
//  2. aapt (Debian's, v1) links src/main/res + every AAR's res against framework-res.apk into
//     target/resources.ap_ and writes R.java for the app package and, via --extra-packages, for every
//     AAR package (androidx code reads e.g. androidx.core.R$id at run time; AARs ship no R classes);
//  3. writes com/android/tools/test_config.properties so Robolectric (binary resources, its default)
//     loads target/resources.ap_ and the manifest;
//  4. mirrors src/main/java into target/src-main as links, leaving out the files listed in
//     build/out-of-build.txt (kotlinc and javac compile the mirror).
import org.apache.maven.artifact.handler.DefaultArtifactHandler
import org.apache.maven.model.Resource
import java.util.zip.ZipFile

def base = project.basedir
def target = new File(project.build.directory)
def manifest = new File(base, 'src/main/AndroidManifest.xml')
def frameworkRes = new File(System.getProperty('android.framework.res', '/usr/share/android-framework-res/framework-res.apk'))
def aapt = System.getProperty('aapt', 'aapt')

// AARs are built with aapt2 against new SDKs; Debian's aapt is v1 and links against Android 10's
// framework-res.apk: rewrite aapt2-only <id/> tags and drop uses of framework attrs it lacks (android:lStar)
def frameworkAttrs = null
def sanitizeRes = { File res ->
    if (!res.isDirectory()) return
    if (frameworkAttrs == null) {
        def dump = [aapt, 'dump', 'resources', frameworkRes.path].execute().text
        frameworkAttrs = (dump =~ /spec resource 0x0101\p{XDigit}{4} android:attr\/(\w+)/).collect { it[1] } as Set
    }
    res.eachFileRecurse { f ->
        if (!f.name.endsWith('.xml')) return
        def t = f.getText('UTF-8')
        def t2 = t.replaceAll(/<id\s+name="([^"]+)"\s*(\/>|><\/id>)/, '<item type="id" name="$1"/>')
        t2 = t2.replaceAll(/<attr\s+name="android:(\w+)"\s*\/>/) { all, n -> n in frameworkAttrs ? all : '' }
        t2 = t2.replaceAll(/(?s)<item\s+name="android:(\w+)"\s*>.*?<\/item>/) { all, n -> n in frameworkAttrs ? all : '' }
        t2 = t2.replaceAll(/\s+android:(\w+)="[^"]*"/) { all, n -> n in frameworkAttrs ? all : '' }
        if (t2 != t) f.setText(t2, 'UTF-8')
    }
}

// ---- 1. AARs -> classes.jar on the class path ------------------------------------------------
def jarHandler = new DefaultArtifactHandler('jar')
jarHandler.addedToClasspath = true
jarHandler.language = 'java'
def libs = []
def extraJars = []
project.artifacts.findAll { it.type == 'aar' }.each { a ->
    def dir = new File(target, "aar/${a.groupId}_${a.artifactId}_${a.baseVersion}")
    def stamp = new File(dir, '.unpacked')
    if (!stamp.exists()) {
        dir.deleteDir(); dir.mkdirs()
        new ZipFile(a.file).withCloseable { z ->
            z.entries().findAll { !it.directory }.each { e ->
                def f = new File(dir, e.name)
                f.parentFile.mkdirs()
                f.withOutputStream { it << z.getInputStream(e) }
            }
        }
        sanitizeRes(new File(dir, 'res'))
        stamp.text = a.file.path
    }
    new File(dir, 'libs').listFiles()?.findAll { it.name.endsWith('.jar') }?.each { jar ->   // e.g. emoji2's repackaged.jar
        def lib = new org.apache.maven.artifact.DefaultArtifact(a.groupId, "${a.artifactId}__${jar.name}", a.versionRange,
                a.scope, 'jar', null, jarHandler)
        lib.file = jar
        lib.resolved = true
        extraJars << lib
    }
    def classes = new File(dir, 'classes.jar')
    if (classes.exists()) {
        a.file = classes
        a.artifactHandler = jarHandler
    }
    def pkg = (new File(dir, 'AndroidManifest.xml').text =~ /package="([^"]+)"/)[0][1]
    def rtxt = new File(dir, 'R.txt')
    libs << [pkg: pkg, res: new File(dir, 'res'), hasR: rtxt.exists() && rtxt.length() > 0]
}

project.artifacts.addAll(extraJars)

// ---- 2. aapt: resources.ap_ + R.java ---------------------------------------------------------
def gen = new File(target, 'generated-sources/r')
def apk = new File(target, 'resources.ap_')
def resDirs = [new File(base, 'src/main/res')] + libs.findAll { it.res.isDirectory() }.collect { it.res }
def extra = libs.findAll { it.hasR }.collect { it.pkg }.unique() - ['pro.zenridor.bag.android']
gen.deleteDir(); gen.mkdirs()
def cmd = [aapt, 'package', '-f', '-m', '--auto-add-overlay', '--no-version-vectors',
           '-M', manifest.path, '-I', frameworkRes.path, '-J', gen.path, '-F', apk.path,
           '--min-sdk-version', '24', '--target-sdk-version', '35', '--custom-package', 'pro.zenridor.bag.android']
resDirs.each { cmd += ['-S', it.path] }
def assets = new File(base, 'src/main/assets')
if (assets.isDirectory()) cmd += ['-A', assets.path]
if (extra) cmd += ['--extra-packages', extra.join(':')]
def p = cmd.execute()
def out = new StringBuilder(), err = new StringBuilder()
p.consumeProcessOutput(out, err)
if (p.waitFor() != 0) {
    throw new IllegalStateException("aapt failed (${p.exitValue()}):\n${err}\ncommand: ${cmd.join(' ')}")
}
project.addCompileSourceRoot(gen.path)

// ---- 3. Robolectric: binary resources from our resources.ap_ -----------------------------------
def cfgDir = new File(target, 'generated-test-resources/robolectric')
def cfg = new File(cfgDir, 'com/android/tools/test_config.properties')
cfg.parentFile.mkdirs()
cfg.text = """android_merged_manifest=${manifest.absolutePath}
android_resource_apk=${apk.absolutePath}
android_custom_package=pro.zenridor.bag.android
"""
project.addTestResource(new Resource(directory: cfgDir.path))
// ---- 4. src/main/java less build/out-of-build.txt -> target/src-main ---------------------------
def outList = new File(base, 'build/out-of-build.txt').readLines()*.trim().findAll { it && !it.startsWith('#') }
        .collect { it.split(/\s+/)[0] }
def mirror = new File(target, 'src-main')
mirror.deleteDir()
def srcRoot = new File(base, 'src/main/java').toPath()
def left = 0
new File(base, 'src/main/java').eachFileRecurse(groovy.io.FileType.FILES) { f ->
    def rel = srcRoot.relativize(f.toPath()).toString()
    if (outList.any { rel == it || (it.endsWith('/') && rel.startsWith(it)) }) { left++; return }
    def link = new File(mirror, rel)
    link.parentFile.mkdirs()
    java.nio.file.Files.createSymbolicLink(link.toPath(), f.toPath())
}
log.info("android glue: ${left} files out of the build (build/out-of-build.txt)")
log.info("android glue: ${libs.size()} AARs on the class path, R for ${extra.size() + 1} packages, ${apk.name} linked")
